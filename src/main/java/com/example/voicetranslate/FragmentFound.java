/*
 * Fragment that inflates the fragment_found layout without attaching it to a parent and returns it
 * as its view.
 */
package com.example.voicetranslate;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.calrito.ydt.R;

public class FragmentFound extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_found,null);
        return view;
    }
}
