/*
 * Shows the signed-in user's header (phone number, avatar, VIP expiry) and a list of every file
 * found recursively under StoragePaths.imageDir, newest first. initData fills the header, builds
 * the adapter over the shared files list, wires the item and edit callbacks, and then calls
 * reloadFileList, which re-reads, sorts and pushes the list. Tapping a .jpg, .png or .webp file
 * opens a preview dialog sized to 80% of the display, and any other file opens UnzipActivity. The
 * edit callback opens a bottom menu for rename, open with, path, share and delete. EventBus events
 * can switch the host tab or reload the list.
 */
package com.sytatec.picture.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytatec.picture.R;
import com.sytatec.picture.adapter.RLVHomeImageAdapter;
import com.sytatec.picture.bean.BooleanFlagD;
import com.sytatec.picture.bean.BooleanFlagE;
import com.sytatec.picture.bean.BooleanFlagF;
import com.sytatec.picture.databinding.FragmentMyBinding;
import com.sytatec.picture.global.StoragePaths;
import com.sytatec.picture.ui.activity.LoginActivity;
import com.sytatec.picture.ui.activity.MainActivity;
import com.sytatec.picture.ui.activity.SettingActivity;
import com.sytatec.picture.ui.activity.UnzipActivity;
import com.sytatec.picture.util.DateUtils;
import com.sytatec.picture.util.FileOpenUtils;
import com.sytatec.picture.util.FileUtils;
import com.sytatec.picture.util.MediaUtils;
import com.sytatec.picture.view.MainViewModel;
import com.sytatec.picture.view.RenameDialog;
import com.xinqidian.adcommon.app.AppConstants;
import com.xinqidian.adcommon.base.BaseFragment;
import com.xinqidian.adcommon.login.UserModel;
import com.xinqidian.adcommon.login.UserUtil;
import com.xinqidian.adcommon.util.SharedPreferencesUtil;
import com.xinqidian.adcommon.util.ToastUtils;

import gdut.bsx.share2.FileUtil;
import gdut.bsx.share2.Share2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyFragment extends BaseFragment<FragmentMyBinding, MainViewModel> {



    /**
     * The same list instance is handed to the adapter and to updateFiles, so adapter positions
     * index straight into it. It must keep the order the adapter shows.
     */
    private List<File> files = new ArrayList<>();
    /**
     * Created only in initData. reloadFileList dereferences it, so any reload, including one fired
     * by an EventBus event, needs initData to have run first.
     */
    private RLVHomeImageAdapter adapter;
    /*预览*/
    private AlertDialog dialog;
    /**
     * These preview views are looked up again on every bindImagePreview call, so they always point
     * into the most recently shown preview dialog.
     */
    private TextView imageNameView;
    private TextView imageDimensionsView;
    private TextView fileSizeView;
    private TextView imageCountView;

    public static MyFragment newInstance() {
        return new MyFragment();
    }

    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Registration here is paired with unregister in onDestroy. Between the two, the three
        // @Subscribe methods below receive posted BooleanFlagE, BooleanFlagD and BooleanFlagF
        // events.
        EventBus.getDefault().register(this);

        return R.layout.fragment_my;
    }

    @Override
    public int initVariableId() {
        return 1;
    }




    @Override
    public void initData() {
        super.initData();
        // The header branches on the stored login flag. A logged-in user sees the stored phone (an
        // empty string if it was never saved), and VIP users also get the expiry label filled in
        // asynchronously.
        if (SharedPreferencesUtil.isLogin()) {
            binding.ivAvatar.setImageDrawable(getResources().getDrawable(R.drawable.user_m_icon));
            String phone = (String) SharedPreferencesUtil.getParam("Phone", "");
            binding.tvUserName.setText(phone);
            if (SharedPreferencesUtil.isVip()) {
                binding.vipLayout.setVisibility(View.VISIBLE);
                UserUtil.getUserInfoCallBack2(null, new UserUtil.UserInfoCallBack2() {
                    @Override
                    public void onSuccess(UserModel.DataBean data) {
                        String expireDate = data.getExpireDate();
                        // TextUtils.isEmpty alone already covers both null and "". Any empty date
                        // only logs, so the expiry text keeps whatever it showed before.
                        if (expireDate == null || "".equals(expireDate) || TextUtils.isEmpty(expireDate)) {
                            Log.e("aaa", "日期1：" + expireDate);
                        } else {
                            String time = DateUtils.formatTimestamp(expireDate, null);
                            binding.tvExpireDate.setText(time + "到期");
                            Log.e("aaa", "日期2：" + time);
                        }

                    }

                    // Failure is ignored, so the expiry label keeps its previous text.
                    @Override
                    public void onFail() {

                    }
                });
            } else {
                binding.vipLayout.setVisibility(View.GONE);
            }
        } else {
            binding.tvUserName.setText(getResources().getString(R.string.click_register_to_log_in));
            binding.ivAvatar.setImageDrawable(getResources().getDrawable(R.drawable.user_icon1));
        }

        // The list is cleared before refilling so repeated initData calls don't duplicate entries.
        // A null result from listFilesRecursive is treated as an empty directory.
        files.clear();
        List<File> imageDirFiles = FileUtils.listFilesRecursive(StoragePaths.imageDir);
        if (imageDirFiles != null) {
            files.addAll(imageDirFiles);
        }

        // With no files the list is swapped for the empty layout. reloadFileList repeats this
        // check after every reload.
        if (files.size() > 0) {
            binding.recyclerView.setVisibility(View.VISIBLE);
            binding.emptyLayout.setVisibility(View.GONE);
        } else {
            binding.recyclerView.setVisibility(View.GONE);
            binding.emptyLayout.setVisibility(View.VISIBLE);
        }

        // The adapter gets the same files object, so the sort in reloadFileList reorders what the
        // adapter displays.
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RLVHomeImageAdapter(getActivity(), files);
        binding.recyclerView.setAdapter(adapter);

        adapter.setOnHomeWordClickListener(new RLVHomeImageAdapter.HomeWordClickListener() {
            @Override
            public void onItemClick(int position) {

                // Because the adapter shares files, this position matches the sorted order on
                // screen.
                String path = files.get(position).getAbsolutePath();
                Log.e("aaa", "文件路径1..." + path);
                // The test looks at the extension: ".jpg", ".png" or ".webp" at the end of the
                // path. Every other path is opened in UnzipActivity.
                if (path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".webp")) {
                    showImagePreview(files.get(position));
                }else {
                    openUnzipActivity(position);
                }

            }

            @Override
            public void onEditClick(int position) {

                String path = files.get(position).getAbsolutePath();
                Log.e("aaa", "文件路径2..." + path);

                // Both calls pass the same type label. Only the flag differs, so the "open with"
                // row appears just for the three image extensions.
                if (path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".webp")) {
                    showFileMenu("图片", files.get(position),false);
                }else {
                    showFileMenu("图片", files.get(position),true);
                }


            }
        });

        // The fill above is unsorted. This call re-reads the directory and sorts by modification
        // time, so a file saved at t=2000 is listed above one saved at t=1000.
        reloadFileList();


    }

    /**
     * The absolute path goes under "path" with "noDelete" set to true. Any exception while
     * starting the activity is printed and swallowed, so the user simply stays on this screen.
     */
    private void openUnzipActivity(int position) {

        try {
            Intent intent = new Intent(getContext(), UnzipActivity.class);
            intent.putExtra("path", files.get(position).getAbsolutePath());
            intent.putExtra("noDelete", true);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void loadAd() {

    }

    @Override
    public void closeAd() {

    }


    @Override
    public void initListener() {
        super.initListener();

        // The header opens LoginActivity only for logged-out users. A tap while logged in does
        // nothing.
        binding.userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = SharedPreferencesUtil.isLogin();
                if (!isLogin) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        binding.settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });

        // The cast requires this fragment to be hosted by MainActivity. Any other host throws
        // ClassCastException on tap.
        binding.toHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).toHome();
            }
        });


    }

    @Override
    public void initParam() {
        super.initParam();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void refreshLoginState(boolean hidden) {
        super.refreshLoginState(hidden);
        if (hidden) {
            Log.e("aaa2", "...1");
            String phone = (String) SharedPreferencesUtil.getParam("Phone", "");
            binding.tvUserName.setText(phone);
            binding.ivAvatar.setImageDrawable(getResources().getDrawable(R.drawable.user_m_icon));

            //1.判断用户是否为vip ， 不是的话不显示vip，是的话则显示vip，并且获取到期时间
            if (SharedPreferencesUtil.isVip()) {
                binding.vipLayout.setVisibility(View.VISIBLE);

                UserUtil.getUserInfoCallBack2(null, new UserUtil.UserInfoCallBack2() {
                    @Override
                    public void onSuccess(UserModel.DataBean data) {
                        String expireDate = data.getExpireDate();
                        if (expireDate == null || "".equals(expireDate) || TextUtils.isEmpty(expireDate)) {
                            Log.e("aaa", "日期1：" + expireDate);
                        } else {
                            String time = DateUtils.formatTimestamp(expireDate, null);
                            binding.tvExpireDate.setText(time + "到期");
                            Log.e("aaa", "日期2：" + time);
                        }

                    }

                    @Override
                    public void onFail() {

                    }
                });
            } else {
                binding.vipLayout.setVisibility(View.GONE);
            }
        } else {
            Log.e("aaa2", "...2");
            binding.tvUserName.setText(getResources().getString(R.string.click_register_to_log_in));
            binding.ivAvatar.setImageDrawable(getResources().getDrawable(R.drawable.user_icon1));
        }

    }

    @Override
    protected void onVisibleToUserChanged(boolean isVisibleToUserNeedChecked) {
        super.onVisibleToUserChanged(isVisibleToUserNeedChecked);

    }

    @Override
    public boolean isShowBannerAd() {
        return false;
    }

    @Override
    public boolean isShowNativeAd() {
        return false;
    }

    /**
     * Of the three ad flags, only the interstitial one is turned on for this screen.
     */
    @Override
    public boolean isShowInterstitialAd() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in initContentView, so no events reach this
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /*跳转到我的界面*/
    @Subscribe
    public void toFileUI(BooleanFlagE event) {
        // Like toHome, the switch to this tab casts the host to MainActivity.
        if (event == null) return;
        // Only events with getFlag() true switch the host to this tab.
        if(event.getFlag()){
            ((MainActivity) getActivity()).toMy();
            Log.e("aaa", "我的界面");
        }

    }

    /**
     * 更新图片
     */
    @Subscribe
    public void updateImage(BooleanFlagD event) {
        if (event == null) return;
        // Events with getFlag() false are ignored. This handler relies on initData having already
        // created the adapter.
        if(event.getFlag()){
            reloadFileList();
        }
    }
    /**
     * 更新图片-解压
     */
    @Subscribe
    public void updateImageZip(BooleanFlagF event) {
        // BooleanFlagF events get the same handling as BooleanFlagD. A true flag reloads the list,
        // which needs the adapter from initData.
        if (event == null) return;
        if(event.getFlag()){
            reloadFileList();
        }
    }

    /*预览图片*/
    private void showImagePreview(File file) {
        // The preview reuses one layout for single images. The dialog is shown before its window
        // attributes are read and before bindImagePreview runs, because its content views exist
        // only once it has been shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialog);

        builder.setView(R.layout.view_look_image);
        dialog = builder.create();
        dialog.show();

        Display d = getActivity().getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // Both sides are 80% of the display, truncated by the int cast. For example, 1080 x 2340
        // gives 864 x 1872.
        p.height = (int) (d.getHeight() * 0.8);   //高度设置为屏幕的0.8
        p.width = (int) (d.getWidth() * 0.8);    //宽度设置为屏幕的0.8
        dialog.getWindow().setAttributes(p);     //设置生效

        bindImagePreview(file);
    }

    private void bindImagePreview(File file) {
        // The close button dismisses the same dialog stored in the field.
        dialog.findViewById(R.id.close).setOnClickListener(v -> dialog.dismiss());

        ViewPager viewPager = dialog.findViewById(R.id.view_pager);
        // The pager is hidden and the single ImageView is shown. The count and text views are
        // hidden too, since only one file is previewed.
        viewPager.setVisibility(View.GONE);

        ImageView imageView = dialog.findViewById(R.id.image);
        imageView.setVisibility(View.VISIBLE);

        imageNameView = dialog.findViewById(R.id.image_name);
        imageDimensionsView = dialog.findViewById(R.id.image_size);
        fileSizeView = dialog.findViewById(R.id.image_size1);
        imageCountView = dialog.findViewById(R.id.image_count);
        imageCountView.setVisibility(View.GONE);


        TextView imageText = dialog.findViewById(R.id.image_text);
        imageText.setVisibility(View.GONE);

        // parentPath runs up to and including the last '/'. Removing it leaves the name, so
        // "/sdcard/pics/a.jpg" gives "/sdcard/pics/" and "a.jpg".
        String parentPath = file.getAbsolutePath().substring(0,file.getAbsolutePath().lastIndexOf("/")+1);
        String name = file.getAbsolutePath().replace(parentPath, "");

        imageNameView.setText(name);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile reads only the header and fills outWidth and
        // outHeight without allocating pixels. If the file can't be decoded, both stay -1 and the
        // label reads "-1 x -1px".
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int photoHeight = options.outHeight; // 图片高
        int photoWidth = options.outWidth;   // 图片宽
        imageDimensionsView.setText(photoWidth + " x " + photoHeight + "px");

        // A failure to format the size is only printed. The size view keeps its layout text and
        // the image still loads below.
        try {
            String size = MediaUtils.formatFileSize(file);
            fileSizeView.setText(size);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Glide decodes and displays the full image asynchronously into the visible ImageView.
        Glide.with(getActivity()).load(file.getAbsolutePath()).into(imageView);
    }

    /*更多*/
    private void showFileMenu(String fileType, File file, boolean hideOpenWith) {
        //弹出底部弹窗
        Dialog dialog = new Dialog(getActivity());
        // The menu is a plain Dialog laid out as a bottom sheet: full width, content height,
        // gravity BOTTOM, and dismissible by touching outside.
        View menuView = View.inflate(getActivity(), R.layout.word_more_dialog, null);
        dialog.setContentView(menuView);
        //设置window
        Window window = dialog.getWindow();

        //设置背景圆角
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dialog_background22));
        //设置底部弹出
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        //点击屏幕以外其他地方隐藏弹窗
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        TextView tv_name = menuView.findViewById(R.id.tv_name);
        tv_name.setText(file.getName());

        LinearLayout layout_rename = menuView.findViewById(R.id.layout_rename);
        LinearLayout layout_open_method = menuView.findViewById(R.id.layout_open_method);
        LinearLayout layout_file_path = menuView.findViewById(R.id.layout_file_path);
        LinearLayout layout_share = menuView.findViewById(R.id.layout_share);
        LinearLayout layout_delete = menuView.findViewById(R.id.layout_delete);
        // hideOpenWith only controls whether the "open with" row is visible. All other rows stay
        // available.
        if (hideOpenWith) {
            // The "open with" row is hidden when the flag is true; otherwise it stays visible.
            layout_open_method.setVisibility(View.GONE);
        } else {
            layout_open_method.setVisibility(View.VISIBLE);
        }

        layout_rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rename dialog is shown first and then the menu is dismissed. The list
                // reloads after a rename unless fileType is the audio label.
                RenameDialog.with(getActivity()).setFile(file).setFileType(fileType).setOnRenameListener(new RenameDialog.RenameListener() {
                    @Override
                    public void onRenamed(String filePath) {//更新列表
                        if (!fileType.equals("音频")) {
                            reloadFileList();
                        }
                    }
                }).show();
                dialog.dismiss();
            }
        });

        // Non-audio files are opened through FileOpenUtils.openFile with ".jpg" as the third
        // argument, whatever the file's real extension.
        layout_open_method.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileType.equals("音频")) {
                    FileOpenUtils.openAudioFile(getActivity(), file.getPath());
                } else {
                    FileOpenUtils.openFile(getActivity(), file.getPath(), ".jpg");
                }
                dialog.dismiss();
            }
        });

        layout_file_path.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is shown in a framework android.app.AlertDialog with a fixed prefix,
                // while the menu closes behind it.
                new android.app.AlertDialog.Builder(getActivity()).setTitle("文件路径").
                        setMessage("手机存储: " + file.getPath()).show();
                dialog.dismiss();
            }
        });

        layout_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileType.equals("音频")) {
                    if (AppConstants.CHANNEL.equals("huawei")) {
                        new Share2.Builder(getActivity())
                                .setContentType("audio/*")
                                .setShareFileUri(FileUtil.getFileUri(getActivity(), "audio/*", new File(file.getPath())))
                                .build()
                                .shareBySystem();
                        dialog.dismiss();
                    } else {
                        new Share2.Builder(getActivity())
                                .setContentType("*/*")
                                .setShareFileUri(FileUtil.getFileUri(getActivity(), "*/*", new File(file.getPath())))
                                .build()
                                .shareBySystem();
                        dialog.dismiss();
                    }
                } else {
                    new Share2.Builder(getActivity())
                            .setContentType("image/*")
                            .setShareFileUri(FileUtil.getFileUri(getActivity(), "image/*", new File(file.getPath())))
                            .build()
                            .shareBySystem();
                    dialog.dismiss();
                }
            }
        });

        // The menu closes at once and the confirm dialog stays up. Cancel does nothing.
        layout_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new android.app.AlertDialog.Builder(getActivity()).setTitle(file.getName())
                        .setMessage("是否删除文件")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Only an existing regular file is deleted, so a directory or a
                                // file that is already gone gets no toast. The list reloads after
                                // any delete attempt, even one that failed.
                                if (file.isFile() && file.exists()) {
                                    ToastUtils.show(file.delete() ? "删除成功" : "删除失败");
                                    if (!fileType.equals("音频")) {
                                        reloadFileList();
                                    }
                                }
                            }
                        }).show();
                dialog.dismiss();
            }
        });
    }

    /**
     * 重新加载文件，并按时间由新到旧排序
     */
    public void reloadFileList() {

        // The directory is re-read from scratch on every call, so files added or removed elsewhere
        // show up here. A null listing counts as empty.
        files.clear();
        List<File> imageDirFiles = FileUtils.listFilesRecursive(StoragePaths.imageDir);
        if (imageDirFiles != null) {
            files.addAll(imageDirFiles);
        }

        //由新到旧排序
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // The comparator returns only the sign of the long difference instead of casting
                // it to int, so large timestamp gaps can't overflow. It orders newest first: with
                // f1=1000 and f2=2000 the diff is 1000 and it returns 1, putting f1 after f2.
                // Equal times return 0, and since Collections.sort is stable, ties keep their
                // listing order.
                long diff = f2.lastModified() - f1.lastModified();
                if (diff > 0) {
                    return 1;
                } else if (diff == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });

        // The adapter gets the sorted list. This line needs the adapter created in initData.
        if (files != null) {
            adapter.updateFiles(files);
        }

        // The empty layout is shown whenever the reload finds no files, for example after the last
        // file is deleted.
        if (files.size() > 0) {
            binding.recyclerView.setVisibility(View.VISIBLE);
            binding.emptyLayout.setVisibility(View.GONE);
        } else {
            binding.recyclerView.setVisibility(View.GONE);
            binding.emptyLayout.setVisibility(View.VISIBLE);
        }
    }
}
