/*
 * Handles the "camera_plugin" channel's open_camera call by opening a CameraManager picker set up
 * from the call's arguments and preloaded with images that Flutter already holds. When a selection
 * ends, each selected image that has an asset id but no display path is decoded from that id,
 * rotated by its EXIF value when it has one, and saved under the app files directory. All selected
 * images are then returned as maps of asset_id and display_path. callbackDone is reset for each
 * open_camera call, so the completion handler answers the same call no more than once.
 */
package app.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.coach.app.camera.CameraContext;
import app.camera.MediaUtils;

import com.obvomex.coach.camera.CallBackPathListener;
import com.obvomex.coach.camera.CameraManager;
import com.obvomex.coach.camera.model.ImageItem;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CameraPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    public static String CHANNEL_NAME = "camera_plugin";
    public static String OPEN_CAMERA_METHOD = "open_camera";

    public MethodChannel channel;

    public Activity activity;

    public CameraPlugin() {

    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL_NAME);
        channel.setMethodCallHandler(this);

        // Stores the application context so that later image saves can reach getFilesDir without
        // depending on the activity.
        CameraContext.getInstance().setContext(binding.getApplicationContext());
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }


    @Override
    public void onAttachedToActivity(final ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {

    }


    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        // call.method is dereferenced directly, so a call without a method name throws.
        if (call.method.equals(OPEN_CAMERA_METHOD)) {
            // max_count, is_need_crop and is_support_multi must all be present; unboxing a missing
            // one throws NullPointerException.
            int maxCount = (int) call.argument("max_count");
            boolean isNeedCrop = (boolean) call.argument("is_need_crop");
            boolean isEnableMulti = (boolean) call.argument("is_support_multi");
            ArrayList<ImageItem> inputImages = new ArrayList<>();

            // Each map must carry an asset_id; an empty one builds a path-only item (flag false),
            // and otherwise both the id and the path are kept (flag true).
            if (call.hasArgument("images")) {
                ArrayList<Map<String,String>> tempInputImages = call.argument("images");
                for (int i = 0; i < tempInputImages.size(); i++) {
                    String displayPath = tempInputImages.get(i).get("display_path");
                    String assetId = tempInputImages.get(i).get("asset_id");
                    ImageItem imageItem;
                    if (assetId.isEmpty()) {
                        imageItem = new ImageItem(displayPath, false);
                    } else {
                        imageItem = new ImageItem(assetId, displayPath, true);
                    }
                    inputImages.add(imageItem);
                }
            }

            // Reset before the picker opens, so that an earlier call's completion does not block
            // this call's answer.
            callbackDone = false;
            CameraManager.Builder builder = new CameraManager.Builder();
            builder.Context(activity);  //设置context地址
            builder.maxCount(maxCount);    //设置最大数量
            builder.isNeedCrop(isNeedCrop); //设置是否需要裁剪（单张）
            builder.supportMulti(isEnableMulti);  //设置是否多选
            builder.havenImages(inputImages);  // 设置已有图片
            builder.initSelectListener();
            builder.pathListener(new CallBackPathListener() {
                @Override
                public void selectPhotoPath() {
                    // Reads the selection from the CameraManager singleton; an empty selection is
                    // answered with notImplemented.
                    ArrayList<ImageItem> selectImages = (ArrayList<ImageItem>) CameraManager.getInst().getHavePhoto();
                    if (selectImages.size() > 0) {
                        convertImagesAndReturn(selectImages, result);
                    } else {
                        result.notImplemented();
                    }
                }
            });
            CameraManager newInstance = builder.build();
            newInstance.openCamera("");
        } else {
            result.notImplemented();
        }
    }

    public boolean callbackDone = false;
    /**
     * Runs the conversion on the io scheduler and delivers the results on the main thread. Each
     * converted item gets its new display path set on the same object in selectImages, so onNext
     * can stay empty and the completion handler reads the updated list.
     */
    public final void convertImagesAndReturn(final List<ImageItem> selectImages, final MethodChannel.Result result) {
        Observable.from(selectImages)
                .flatMap(new Func1<ImageItem, Observable<ImageItem>>() {
                    @Override
                    public Observable<ImageItem> call(ImageItem imageItem) {
                        // Path-only items and items that already have a display path pass through
                        // without being decoded.
                        if (imageItem.getAssetId().isEmpty()) {
                            // incoming asset id empty
                            return Observable.just(imageItem);
                        }
                        if (imageItem.getDisplayPath() != null && !imageItem.getDisplayPath().isEmpty()) {
                            // display path already set
                            return Observable.just(imageItem);
                        }
                        Bitmap bitmap;
                        int rotateNum = MediaUtils.readExifRotation(imageItem.getAssetId());
                        if (rotateNum > 0) {
                            bitmap = MediaUtils.rotateBitmap(BitmapFactory.decodeFile(Uri.parse(imageItem.getAssetId()).toString()), rotateNum);
                        } else {
                            bitmap = BitmapFactory.decodeFile(Uri.parse(imageItem.getAssetId()).toString());
                        }
                        //save bitmap to file.
                        try {
                            String displayPath = MediaUtils.saveBitmap(CameraContext.getInstance().getContext().getFilesDir().getPath(), true, bitmap);
                            imageItem.setDisplayPath(displayPath);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // An IOException ends the stream with onError, so the completion
                            // handler never runs and no list is returned.
                            return Observable.error(e);
                        }
                        return Observable.just(imageItem);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ImageItem>() {
                    @Override
                    public void call(ImageItem item) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed decode, rotation or save answers the call with an error.
                        result.error("0", throwable.getMessage(), null);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // Builds the reply by walking selectImages rather than the emitted items,
                        // so the order of the original selection is kept even if flatMap
                        // interleaves.
                        if (!callbackDone) {
                            List<Map<String, String>> tempReturnList = new ArrayList<>();
                            for (int i = 0; i < selectImages.size(); i++) {
                                ImageItem image = selectImages.get(i);
                                Map<String, String> returnImage = new HashMap<>();
                                returnImage.put("asset_id", image.getAssetId());
                                returnImage.put("display_path", image.getDisplayPath());
                                tempReturnList.add(returnImage);
                            }
                            result.success(tempReturnList);
                            callbackDone = true;
                        }
                    }
                });

    }

}
