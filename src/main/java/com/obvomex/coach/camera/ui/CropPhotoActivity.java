package com.obvomex.coach.camera.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obvomex.coach.R;
import com.obvomex.coach.camera.base.BaseActivity;

import java.io.File;
import java.io.IOException;

import app.camera.MediaUtils;
import app.crop.CropPhotoTask;

/**
 * Shows the image of the data Uri. Confirming saves its centred square (option selected, the
 * default) or the whole image, and returns the saved file as the result's data.
 */
public class CropPhotoActivity extends BaseActivity {

    public View optionView;
    public Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_photo);
        int size = getResources().getDisplayMetrics().widthPixels;
        bitmap = MediaUtils.decodeBitmap(getIntent().getData().getPath(), size, size);
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(bitmap);
        optionView = findViewById(R.id.crop_option);
        optionView.setSelected(true);
        optionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
            }
        });
        findViewById(R.id.crop_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CropPhotoTask(CropPhotoActivity.this).start();
            }
        });
    }

    public void processSelected() {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        saveAndFinish(this, Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side));
    }

    public static void processDefault(CropPhotoActivity activity) {
        saveAndFinish(activity, activity.bitmap);
    }

    public static void saveAndFinish(final CropPhotoActivity activity, Bitmap result) {
        try {
            final String path = MediaUtils.saveBitmap(activity.getFilesDir().getPath(), true, result);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.setResult(RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
                    activity.finish();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
