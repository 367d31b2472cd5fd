/*
 * Shows one album's images in a grid and lets the user select them, keeping the choice as paths in
 * the shared AppContext.photos list. initDatas must run before initViews: it reads the album name
 * and items from the launching Intent, creates the shared list if absent and marks items already
 * chosen. A tap toggles an item, but adding is refused past nine paths or past a total file size.
 * The count badge and the adapter are refreshed after each change. Preview sends the list to
 * PreviewActivity, whose returned list replaces the shared one and resets every item's flag, while
 * OK returns RESULT_OK to the caller.
 */
package cn.com.calrito.ydt.ui.activity.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.ui.activity.BaseActivity;
import cn.com.calrito.ydt.util.Toaster;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 这个类主要是用来进行显示指定文件夹里面的图片
 */
public class ImageGridActivity extends BaseActivity implements View.OnClickListener {
    private GridView gridView;
    private ImageGridAdapter adapter;
    private Button btnOK, btnBack, btnPreview;
    private TextView tvText;
    private TextView tvNum;
    private List<ImageItem> dataList;
    private String albumName;
    /**
     * Holds this activity for use as the Intent context inside onClick.
     */
    private ImageGridActivity INSTANCE;
    private View toastRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        // Inflated once and passed to every Toaster.toast call on this screen.
        toastRoot =  getLayoutInflater().inflate(R.layout.toast_style, null);
        INSTANCE = this;
        // Must come before initViews, which builds the adapter from dataList and the title from
        // albumName.
        initDatas();
        initViews();
    }

    @Override
    protected void onResume() {
        // Recomputes the badge whenever the screen becomes visible, since the shared list can
        // change while another screen is in front.
        if(AppContext.photos != null && AppContext.photos.size() > 0){
            tvNum.setVisibility(View.VISIBLE);
            tvNum.setText(String.valueOf(AppContext.photos.size()));
        }else {
            tvNum.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    public void initViews() {
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        tvText = (TextView) findViewById(R.id.tvText);
        tvText.setVisibility(View.VISIBLE);
        tvNum = (TextView) findViewById(R.id.tvNum);
        // Stays hidden until onResume or a tap finds at least one chosen path.
        tvNum.setVisibility(View.GONE);
        if (albumName != null) {
            tvText.setText(albumName);
        } else {
            tvText.setText(getString(R.string.album));
        }
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter gets dataList itself, so flag changes on its items show after
        // notifyDataSetChanged.
        adapter = new ImageGridAdapter(this, dataList, gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                ImageItem imageItem = dataList.get(position);
                // Deselecting removes every matching path through the iterator, so duplicates all
                // go and the list is not changed underneath the loop.
                if(imageItem.isSelected){
                    imageItem.isSelected = false;
                    Iterator<String> iterator = AppContext.photos.iterator();
                    while (iterator.hasNext()) {
                        String path = iterator.next();
                        if (imageItem.imagePath != null && imageItem.imagePath.equals(path)) {
                            iterator.remove();
                        }
                    }
                }else {
                    // Selecting is refused once nine paths are held: with nine, size 9 > 8 stops a
                    // tenth, so at most nine can be chosen.
                    if (AppContext.photos.size() > 8) {
                        Toaster.toast(ImageGridActivity.this,R.string.picture_max_num,0,toastRoot);
                        return;
                    }
                    // The checked total is the size of all files already chosen plus this one; a
                    // missing or unreadable file adds nothing.
                    int total = totalSize();
                    File file = new File(imageItem.imagePath);
                    try {
                        if (file.exists()) {
                            FileInputStream fis = new FileInputStream(file);
                            // The bytes available from a freshly opened stream are taken as the
                            // file's size.
                            int size = fis.available();
                            fis.close();
                            total += size;
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // 所选图片总大小不超过 20MB
                    if(total > 20971520){
                        Toaster.toast(ImageGridActivity.this,R.string.picture_max_size,0,toastRoot);
                        return;
                    }
                    // Flag and shared list change together and only after both limits pass, so a
                    // refused tap changes nothing.
                    imageItem.isSelected = true;
                    AppContext.photos.add(imageItem.imagePath);
                }
                if(AppContext.photos.size() > 0){
                    tvNum.setVisibility(View.VISIBLE);
                    tvNum.setText(String.valueOf(AppContext.photos.size()));
                }else {
                    tvNum.setVisibility(View.GONE);
                }
                // Redraws the grid so the item's new selection state shows.
                adapter.notifyDataSetChanged();
            }
        });
        btnOK = (Button) findViewById(R.id.btnOK);
        btnOK.setOnClickListener(this);
        btnPreview = (Button) findViewById(R.id.btnPreview);
        btnPreview.setOnClickListener(this);
    }
    /**
     * Sums the sizes of the files behind every chosen path, measured the same way as in the tap
     * handler and skipping missing or unreadable files; an empty selection gives 0.
     */
    private int totalSize() {
        int total = 0;
        Iterator<String> iterator = AppContext.photos.iterator();
        while (iterator.hasNext()) {
            String path = iterator.next();
            File file = new File(path);
            try {
                if (file.exists()) {
                    FileInputStream fis = new FileInputStream(file);
                    int size = fis.available();
                    fis.close();
                    total += size;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return total;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finishWithGc();
                break;
            case R.id.btnPreview:
                // Preview needs at least one chosen path.
                if(AppContext.photos != null && AppContext.photos.size() == 0){
                    Toaster.toast(this,R.string.atleast_one_picture,0,toastRoot);
                    return;
                }
                Intent intent = new Intent(INSTANCE, PreviewActivity.class);
                intent.putExtra("photos", AppContext.photos);
                // Code 100 is matched in onActivityResult, which reads the edited list back under
                // the same "photos" key.
                startActivityForResult(intent,100);
                break;
            case R.id.btnOK:
                // When AlbumActivity started this screen with code 100, this result makes it close
                // as well.
                setResult(RESULT_OK);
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
            // The back key takes the same exit as the back button and returns false, so the key
            // counts as unhandled.
            finishWithGc();
        } else {
            onKeyDowned = super.onKeyDown(keyCode, event);
        }
        return onKeyDowned;
    }

    private void finishWithGc() {
        // Recycles cached bitmaps keyed by each grid position as a string, one lookup per item.
        int cnt = adapter.getCount();
        for (int i = 0; i < cnt; i++) {
            Bitmap bitmap = adapter.getBitmapFromMemCache(String.valueOf(i));
            if (bitmap != null)
                bitmap.recycle();
        }
        gridView = null;
        finish();
        System.gc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // A missing Intent or extra leaves the shared list as it was, but the flags
                    // are still rebuilt from it below.
                    if(data != null){
                        List<String> photos = data.getStringArrayListExtra("photos");
                        if(photos != null){
                            AppContext.photos.clear();
                            AppContext.photos.addAll(photos);
                        }
                    }
                    // Each item's flag is recomputed from the shared list, so items dropped in the
                    // preview become unselected.
                    for(ImageItem imageItem:dataList){
                        if(AppContext.photos.contains(imageItem.imagePath)){
                            imageItem.isSelected = true;
                        }else{
                            imageItem.isSelected = false;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void initDatas() {
        albumName = getIntent().getStringExtra("albumName");
        // The list AlbumActivity sent under "imagelist"; it is null when the extra is absent,
        // which the marking loop below checks for.
        dataList = (List<ImageItem>) getIntent().getSerializableExtra("imagelist");
        // The list is kept rather than replaced when it exists, so selections from earlier visits
        // stay chosen.
        if(AppContext.photos == null){
            AppContext.photos = new ArrayList<String>();
        }
        if (dataList != null) {
            // Only sets flags and never clears them; each item's path is compared with every
            // chosen path.
            for(ImageItem imageItem : dataList){
                Iterator<String> iterator = AppContext.photos.iterator();
                while (iterator.hasNext()) {
                    String path = iterator.next();
                    if (imageItem.imagePath != null && imageItem.imagePath.equals(path)) {
                        imageItem.isSelected = true;
                    }
                }
            }
        }
    }
}
