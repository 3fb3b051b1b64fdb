package com.obvomex.coach.camera.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obvomex.coach.R;
import com.obvomex.coach.camera.CallBackPathListener;
import com.obvomex.coach.camera.CameraManager;
import com.obvomex.coach.camera.base.BaseActivity;
import com.obvomex.coach.camera.customview.BottomLayoutView;
import com.obvomex.coach.camera.model.ImageItem;
import com.obvomex.coach.camera.model.PhotoItem;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.camera.CameraHelper;
import app.camera.IoUtils;
import app.camera.MediaUtils;
import app.camera.StorageHelper;

/**
 * The camera screen: the back camera's preview with a guide grid over it, and the picker panel.
 * The panel's leading cell takes a picture, which is handled like a pick.
 */
public class CameraActivity extends BaseActivity implements BottomLayoutView.CallBackClickListener, SurfaceHolder.Callback {

    public Camera camera;
    public SurfaceHolder previewHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        CameraManager.getInst().addActivity(this);
        ((BottomLayoutView) findViewById(R.id.bottom_layout)).setCallBackClickListener(this);
        ((SurfaceView) findViewById(R.id.camera_preview)).getHolder().addCallback(this);
        if (AndPermission.hasPermissions(this, Permission.CAMERA)) {
            openCamera();
        } else {
            AndPermission.with(this).runtime().permission(Permission.CAMERA).onGranted(permissions -> openCamera()).start();
        }
    }

    public void openCamera() {
        camera = new CameraHelper(this).openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        camera.setDisplayOrientation(90);
        startPreview();
    }

    public void startPreview() {
        if (camera != null && previewHolder != null) {
            try {
                camera.setPreviewDisplay(previewHolder);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        previewHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        previewHolder = null;
    }

    /**
     * Takes a picture, saves it in the camera folder and handles it like a pick.
     */
    @Override
    public void onSelectClick() {
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                File dir = new File(StorageHelper.getInstance().getCameraPath());
                StorageHelper.getInstance().makeDirs(dir);
                File photoFile = new File(dir, System.currentTimeMillis() + ".jpg");
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(photoFile);
                    out.write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                } finally {
                    IoUtils.closeQuietly(out);
                }
                MediaUtils.scanMediaFile(photoFile);
                PhotoItem photo = new PhotoItem(photoFile.getPath(), photoFile.lastModified());
                CameraManager.getInst().processPhotoItem(CameraActivity.this, photo, CameraManager.getInst().isNeedCrop());
            }
        });
    }

    /**
     * The cropped file joins the picks, and the picks are answered.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6709 && resultCode == RESULT_OK && data != null) {
            String path = data.getData().getPath();
            CameraManager.getInst().getHavePhoto().add(new ImageItem(path, path, true));
            CallBackPathListener listener = CameraManager.getInst().listener();
            if (listener != null) {
                listener.selectPhotoPath();
            }
            finish();
        }
    }

    @Override
    public void onDestroy() {
        CameraManager.getInst().removeActivity(this);
        if (camera != null) {
            camera.release();
            camera = null;
        }
        super.onDestroy();
    }
}
