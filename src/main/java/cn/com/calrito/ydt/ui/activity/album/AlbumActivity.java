/*
 * Lists image albums taken from the AlbumHelper singleton and opens the chosen one in
 * ImageGridActivity so photos can be picked from it. onCreate initialises the helper with the
 * application context before initViews asks it for buckets, so that order matters. Tapping a row
 * sends the bucket's name and image list to the grid screen under request code 100. A RESULT_OK
 * reply for that code is passed on and this screen closes too. The back button and the back key
 * both end in finishWithGc, but only the button empties the shared AppContext.photos selection.
 */
package cn.com.calrito.ydt.ui.activity.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.ui.activity.BaseActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 相册展示界面
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private AlbumListViewAdapter listViewAdapter;
    private Button btnBack;
    /**
     * The same list is handed to the adapter, so a clicked row's position indexes straight into
     * it.
     */
    private List<ImageBucket> dataList;
    private AlbumHelper helper;
    private TextView tvText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        helper = AlbumHelper.getHelper();
        // Must run before initViews, which reads the bucket list from this helper.
        helper.init(getApplicationContext());
        initViews();
    }

    @Override
    public void initViews() {
        listView = (ListView) findViewById(R.id.list_view);
        listViewAdapter = new AlbumListViewAdapter(getApplicationContext(), listView);
        btnBack = (Button) findViewById(R.id.btnBack);
        tvText = (TextView) findViewById(R.id.tvText);
        tvText.setVisibility(View.VISIBLE);
        tvText.setText(R.string.album);
        btnBack.setOnClickListener(this);
        dataList = helper.getImagesBucketList(false);
        listViewAdapter.setAlbumsList(dataList);
        listView.setAdapter(listViewAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                Intent intent = new Intent(AlbumActivity.this, ImageGridActivity.class);
                intent.putExtra("albumName", dataList.get(position).bucketName);
                // The cast needs the bucket's list to be Serializable; ImageGridActivity reads it
                // back with getSerializableExtra under the same key.
                intent.putExtra("imagelist", (Serializable) dataList.get(position).imageList);
                // Code 100 is matched in onActivityResult so that this screen closes once the grid
                // reports RESULT_OK.
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // Passes the success on to whoever started this activity, so both picker
                    // screens close in one step.
                    setResult(RESULT_OK);
                    finish();
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // Leaving through the button drops the whole shared selection; the back key path
                // in onKeyDown does not.
                if (!AppContext.photos.isEmpty() && AppContext.photos.size() > 0) {
                    AppContext.photos.clear();
                }
                finishWithGc();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onKeyDowned = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns false after finishing, so the key is reported as not handled.
            finishWithGc();
        } else {
            onKeyDowned = super.onKeyDown(keyCode, event);
        }
        return onKeyDowned;
    }

    private void finishWithGc() {
        // Cached bitmaps are looked up with the row position as a string key, one per adapter row,
        // and positions with no entry are skipped.
        int cnt = listViewAdapter.getCount();
        for (int i = 0; i < cnt; i++) {
            Bitmap bitmap = listViewAdapter.getBitmapFromMemCache(String.valueOf(i));
            if (bitmap != null)
                bitmap.recycle();
        }
        // Drops this activity's reference to the adapter before finishing and requesting a
        // collection.
        listViewAdapter = null;
        finish();
        System.gc();
    }
    @Override
    public void initDatas() {
    }
}
