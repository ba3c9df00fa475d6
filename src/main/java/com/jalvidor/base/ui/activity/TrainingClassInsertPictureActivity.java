/*
 * Shows the photos of one training-class plan, lets a tutor switch into edit mode, add pictures
 * from the camera or a picker, and save the list. Every request goes through managers from
 * appRuntime, and the answers come back through two listeners registered as observers in initData.
 * The photos list is the one data source that the adapter, commitPhotos, submitPhotoList and the
 * upload callback all read and change. Saving runs in a fixed chain: commitPhotos uploads the new
 * files, respUploadPhotos copies the results into photos, submitPhotoList posts the whole list,
 * and respPostTrainingClassPhoto ends the commit.
 */
package com.jalvidor.base.ui.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.common.locale.TitlebarClickListener;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.PictureItem;
import com.jalvidor.base.common.entity.TrainingClassPhotoPlan;
import com.jalvidor.base.api.UploadCallback;
import com.jalvidor.base.api.UploadManager;
import com.jalvidor.base.api.WaterMarkListener;
import com.jalvidor.base.api.TeachingManager;
import com.jalvidor.base.ui.adapter.PicturePickAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.code.UUIDCoderUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the click listener for the camera, gallery and close buttons of the
 * chooser dialog, which all route through onClick.
 */
public class TrainingClassInsertPictureActivity extends TitlebarActivity implements View.OnClickListener {

    /**
     * Used as the log tag in captureImage and in the scaling error log of onActivityResult.
     */
    public static final String TAG = "TrainingClassInsertPictureActivity";
    /**标识是否处于编辑模式**/
    private boolean editMode;
    /**是否为导师**/
    private boolean isTutor;
    /**标识是否正在提交照片**/
    private boolean committing = false;

    /**照片待选对话框**/
    private Dialog chooseDialog;

    /**
     * Switched between the normal and the no-data style only by the photo-list response.
     */
    private EmptyEmbeddedContainer emptyContainer;/**空容器**/
    private ListView pictureListView;/**照片列表**/
    /**
     * Its click listener, set in initData, opens the chooser dialog; setEditMode makes it visible
     * only in edit mode.
     */
    private Button insertPictureButton;/**添加照片按钮**/

    /**图片适配器**/
    private PicturePickAdapter adapter;

    /**照片文件**/
    private File imageFile;

    /**
     * Read from the "plan_id" extra, defaulting to 0; it is used to fetch the list and is stamped
     * on the plan and every photo when posting.
     */
    private long planId;

    /**照片数据源**/
    private List<PictureItem> photos=new ArrayList<>();

    /**启动**/
    public static void launch(Context context,boolean isTutor,long planId){
        // The extra keys here must match the ones initData reads, or isTutor and planId fall back
        // to false and 0.
        Intent intent=new Intent(context,TrainingClassInsertPictureActivity.class);
        intent.putExtra("is_tutor",isTutor);
        intent.putExtra("plan_id",planId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_class_insert_picture);

        setTitle(R.string.trainging_class_picture);

        // Views must be found first, because initData attaches a listener to insertPictureButton
        // and loadData changes its visibility.
        initViews();
        initData();
        loadData();
    }

    /**初始化UI**/
    private void initViews() {
        emptyContainer= (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        pictureListView= (ListView) findViewById(R.id.lv_picture);
        insertPictureButton= (Button) findViewById(R.id.btn_insert_picture);
    }

    /**初始化数据**/
    private void initData(){
        // Both listeners stay registered until onDestroy removes them, so manager responses reach
        // this activity only while it exists.
        appRuntime.addObserver(trainingClassListener);
        appRuntime.addObserver(uploadListener);
        isTutor=getIntent().getBooleanExtra("is_tutor",false);
        planId=getIntent().getLongExtra("plan_id",0);
        insertPictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageDialog();
            }
        });
    }

    /**加载数据**/
    private void loadData(){
        // The adapter is still null here, so this call only sets up the button and the title bar;
        // tutors get Edit, others get no action.
        setEditMode(false);
        requestPhotoList();
    }

    /**参数editable标识是否开启编辑模式(如果为true则标题栏右侧显示保存按钮、下方添加照片按钮可见)**/
    private void setEditMode(boolean editable){
        //设置adapter编辑模式
        editMode=editable;
        // The adapter exists only after a non-empty list response or a picked or captured photo;
        // until then editMode keeps the flag and is passed into the adapter's constructor.
        if (adapter!=null) {
            adapter.setEditable(editable);
            pictureListView.invalidateViews();
        }
        if (editable) {
            insertPictureButton.setVisibility(View.VISIBLE);
            setTitlebarShowTextOrDrawable(2,1);
            setTitlebarText(2, R.string.save);
            setTitlebarClickListener(2, new TitlebarClickListener() {
                @Override
                public boolean onTitlebarClick(View v) {
                    // Save is refused with a toast while a commit is running; the click is
                    // reported as handled either way.
                    if(committing){
                        ToastUtil.showToast(TrainingClassInsertPictureActivity.this,getString(R.string.committing_wait));
                        return true;
                    }
                    commitPhotos();
                    return true;
                }
            });
        } else {
            insertPictureButton.setVisibility(View.GONE);
            if (isTutor) {
                setTitlebarShowTextOrDrawable(2,1);
                setTitlebarText(2, R.string.edit);
                setTitlebarClickListener(2, new TitlebarClickListener() {
                    @Override
                    public boolean onTitlebarClick(View v) {
                        // This listener is installed only when editable is false, so tapping
                        // always switches into edit mode.
                        setEditMode(!editable);
                        return true;
                    }
                });
            }else{
                // isTutor is fixed at start, so a non-tutor never gets a listener that enters edit
                // mode.
                setTitlebarShowTextOrDrawable(2,0);
            }
        }
    }

    /**提交照片**/
    private void commitPhotos(){
        // The flag is set before anything else, so back presses and repeated Save taps are blocked
        // until a response clears it. Leaving edit mode hides the add button during the upload.
        committing =true;
        setEditMode(false);
        showProgress(getString(R.string.committing_wait));
        // Each unsaved photo (fileStoreId 0) is uploaded in list order, a picture picked twice
        // too, so the matching in respUploadPhotos hands each of them its own result.
        List<Uri> uris=new ArrayList<Uri>();
        //统计需要上传的图片地址
        for (PictureItem item:photos) {
            // Items without a file Uri or with a stored id are skipped. For example, three server
            // photos plus two newly picked ones give two URIs.
            if (item.fileUri!=null && item.fileStoreId==0) {
                uris.add(item.fileUri);
            }
        }

        if (uris.size()==0) {
            //没有需要上传的图片，直接提交接口
            submitPhotoList();
        }else{
            //提交图片
            UploadManager manager= (UploadManager) appRuntime.getManager(2);
            // The result arrives in uploadListener.respUploadPhotos, which then posts the list.
            manager.uploadPhotos(uris);
        }
    }

    /**提交照片列表**/
    private void submitPhotoList(){
        //组织数据
        TrainingClassPhotoPlan plan=new TrainingClassPhotoPlan();
        // The whole list is sent, server photos included, and each item carries the plan id.
        for (PictureItem photo:photos) {
            photo.planId=planId;
        }
        plan.planId=planId;
        plan.photoList=photos;
        TeachingManager manager= (TeachingManager) appRuntime.getManager(3);
        // The answer arrives in respPostTrainingClassPhoto, which clears committing.
        manager.postTrainingClassPhoto(plan);
    }

    /**获取照片列表**/
    private void requestPhotoList(){
        TeachingManager manager= (TeachingManager) appRuntime.getManager(3);
        // The answer arrives in respGetTrainingClassPhotoList.
        manager.getTrainingClassPhotoList(planId);
    }

    @Override
    public void onClick(View v) {
        // For capture and pick, the activity is launched first and the dialog is dismissed
        // afterwards.
        switch (v.getId()){
            case R.id.choose_picture_icon:
                showImageDialog();
                break;
            case R.id.get_image_layout_capute_btn:
                captureImage();
                dismissImageDialog();
                break;
            case R.id.get_image_layout_close_btn:
                dismissImageDialog();
                break;
            case R.id.get_image_layout_sys_btn:
                pickLocalImage();
                dismissImageDialog();
                break;
            default:
                break;
        }
    }

    /**初始化图片选择对话框**/
    private void initImageDialog(){
        // Built once on first show and then reused; showImageDialog only calls this while
        // chooseDialog is null.
        chooseDialog=new Dialog(this, R.style.transparent_activity);
        chooseDialog.setContentView(R.layout.get_image_layout);
        chooseDialog.findViewById(R.id.get_image_layout_capute_btn).setOnClickListener(this);
        chooseDialog.findViewById(R.id.get_image_layout_sys_btn).setOnClickListener(this);
        chooseDialog.findViewById(R.id.get_image_layout_close_btn).setOnClickListener(this);
    }

    /**显示图片选择对话框**/
    private void showImageDialog(){
        if (chooseDialog==null) {
            initImageDialog();
        }
        chooseDialog.show();
    }

    /**关闭图片选择对话框**/
    private void dismissImageDialog(){
        if (chooseDialog!=null) {
            chooseDialog.dismiss();
        }
    }

    public boolean captureImage(){
        FLog.d(TAG, ">>>>>>>> captureImage() <<<<<<<<");
        // When storage is low, no camera is launched and false is returned.
        if (StorageUtil.isSDCardSpaceLowWithTip(this, 2, 0, true)) {
            return false;
        }
        ToastUtil.showToast(this,getString(R.string.waitfor_image_capture));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A fresh UUID name gives every capture its own file. imageFile keeps it for the 999
        // branch of onActivityResult, since the camera returns no path.
        String filename = UUIDCoderUtil.get36UUID() + ".jpg";
        imageFile = new File(StorageUtil.getWritePathIgnoreError(this, filename));
        // The authority is the package name plus ".files"; FileProvider needs a provider declared
        // with that same authority.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".files", imageFile));
        try {
            // Request code 999 selects the capture branch in onActivityResult. If no camera app
            // exists, a toast is shown but true is still returned.
            this.startActivityForResult(intent, 999);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(this, R.string.camera_invalid);
        }

        return true;
    }

    public boolean pickLocalImage() {
        // Unlike captureImage, this path shows its own no-space toast before returning false.
        if (StorageUtil.isSDCardSpaceLowWithTip(this, 2, 0, false)) {
            ToastUtil.showToast(this, R.string.sdcard_no_space);
            return false;
        }
        ToastUtil.showToast(this, getString(R.string.wait_for_image_local));
        try {
            ArrayList<String> originUrls = new ArrayList<>();
            // The picker answers with request code 111, and onActivityResult reads the chosen
            // paths from the "image_urls" extra.
            PhotoClassifyActivity.launchForResult(this, originUrls, 111, 9);
        } catch (Exception e) {
            ToastUtil.showToast(this, R.string.get_local_image_error);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(trainingClassListener);
        // Removing both observers mirrors their registration in initData.
        appRuntime.removeObserver(uploadListener);
    }

    @Override
    public void onBackPressed() {
        // Leaving during a commit is blocked until an upload or post response clears committing.
        if (committing) {//正在提交，不关闭该页面
            ToastUtil.showToast(this,R.string.committing_wait);
        }else{
            super.onBackPressed();
        }
    }

    /**------------------------------网络请求回调接口实现-------------------------**/
    /**培训班回调**/
    private WaterMarkListener trainingClassListener=new WaterMarkListener() {
        @Override
        public void respGetTrainingClassPhotoList(boolean success, ResponseWrapper<List<PictureItem>> response) {
            //获取照片列表回调
            List<PictureItem> data=response.data;
            // On failure or null data nothing changes: photos, the adapter and the empty container
            // stay as they were.
            if (success && data != null) {
                if (data.size() > 0) {
                    // Items are appended to the same photos list that commitPhotos and
                    // submitPhotoList later read. The adapter is built with the current editMode
                    // and isTutor.
                    photos.addAll(data);
                    adapter=new PicturePickAdapter(context,photos,editMode,isTutor);
                    pictureListView.setAdapter(adapter);
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                } else {
                    // An empty list keeps the normal style for tutors so they can still add
                    // photos; other users get the no-data message.
                    if (isTutor) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    } else {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                        emptyContainer.setNoDataDefault(getString(R.string.training_class_no_picture));
                    }
                }
            }
        }

        @Override
        public void respPostTrainingClassPhoto(boolean success, ResponseWrapper<Void> response) {
            //保存照片列表回调
            committing =false;
            dismissProgress();
            if (success) {//上传成功，编辑模式下按钮设置"编辑"
                ToastUtil.showToast(context,R.string.save_success);
                setEditMode(false);
            }else{//上传失败，编辑模式下按钮设置"保存"
                setEditMode(true);
            }
        }
    };

    /**上传回调**/
    private UploadCallback uploadListener=new UploadCallback() {
        @Override
        public void respUploadPhotos(boolean success, ResponseWrapper<List<UploadPhoto>> response) {
            if (success) {
                // A successful upload with no data posts nothing, so the lock and the progress end
                // here.
                if (response.data==null) {
                    committing =false;
                    dismissProgress();
                    setEditMode(false);
                }else{
                    UploadPhoto uploadPhoto;
                    for (int i=0;i<photos.size();i++) {
                        // The server list is consumed in order: each photo with fileStoreId 0
                        // takes the next uploaded entry, so the upload results must come back in
                        // the same order as the fileUri list built in commitPhotos. If fewer
                        // results than unsaved photos arrive, the remaining photos keep
                        // fileStoreId 0.
                        if (0==photos.get(i).fileStoreId){
                            if (response.data.size()>0){
                                // The head of the result list is taken and removed, so the next
                                // unsaved photo gets the next entry. For example, photos [saved A,
                                // new B, new C] with results [r1, r2] give B r1 and C r2.
                                uploadPhoto=response.data.get(0);
                                photos.get(i).filePath=uploadPhoto.filepath;
                                photos.get(i).fileStoreId=uploadPhoto.file_store_id;
                                response.data.remove(0);
                            }
                        }
                    }
                    // committing stays true here and is cleared only when the post response
                    // arrives.
                    submitPhotoList();
                    setEditMode(false);
                }
            }else{
                // An upload failure leaves every new photo without a stored id, so the next Save
                // uploads them all again.
                dismissProgress();
                committing =false;
                Toast.makeText(TrainingClassInsertPictureActivity.this,R.string.upload_picture_failed,Toast.LENGTH_SHORT).show();
                setEditMode(true);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 111:
                if (data!=null) {
                    // Each returned path becomes an item with an empty filePath and a file Uri,
                    // which commitPhotos later uploads.
                    ArrayList<String> originUrls=data.getStringArrayListExtra("image_urls");
                    if (originUrls!=null) {
                        //根据选择的图片生成数据源
                        PictureItem pictureItem;
                        for (String originUrl:originUrls) {
                            pictureItem=new PictureItem();
                            pictureItem.filePath="";
                            pictureItem.fileUri=Uri.fromFile(new File(originUrl));
                            photos.add(pictureItem);
                        }
                        // The adapter can still be null if the list response was empty or has not
                        // arrived, so it is created here on first use.
                        if (adapter!=null) {
                            adapter.notifyDataSetChanged();
                        }else{
                            adapter=new PicturePickAdapter(context,photos,editMode,isTutor);
                            pictureListView.setAdapter(adapter);
                        }
                    }

                }
                break;
            case 999:
                // A missing or empty file means the capture was cancelled or failed; an empty file
                // is deleted and no item is added.
                if (imageFile == null || !imageFile.exists()) {
                    return;
                }
                if (imageFile.length() <= 0) {
                    imageFile.delete();
                    return;
                }

                try {
                    // imageFile is replaced by the scaled and rotated result. On IOException the
                    // photo is only logged and never added.
                    imageFile = ImageUtil.scaleAndRotateImage(this, imageFile);
                    PictureItem pictureItem=new PictureItem();
                    pictureItem.fileUri=Uri.fromFile(imageFile);
                    photos.add(pictureItem);
                    if (adapter!=null) {
                        adapter.notifyDataSetChanged();
                    }else{
                        adapter=new PicturePickAdapter(context,photos,editMode,isTutor);
                        pictureListView.setAdapter(adapter);
                    }
                } catch (IOException e) {
                    FLog.e(TAG, e, "ImageUtil.scaleAndRotateImage(this, mImageFile);");
                }
                break;
            default:
                break;
        }
    }
}
