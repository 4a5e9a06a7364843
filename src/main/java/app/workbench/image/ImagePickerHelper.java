/*
 * Lets the user add attachments from a gallery image picker, the camera or a file picker, offered
 * through a bottom sheet, and turns the result back into PickedItem entries. Each open method
 * launches with the shared requestCode and then records a source code: "1" for images, "2" for
 * camera and "3" for files. onActivityResult reads that code to choose how to decode the result
 * intent, so the same instance that launched must receive the result. The activity and optional
 * fragment are held weakly, and the fragment is used as the launcher when present. A static
 * initializer also restyles the FilePickerActivity buttons each time that screen starts.
 */
package app.workbench.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.calsalia.wii.core.CoreApplication;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import lib.app.module.core.lifecycle.ActivityHolder;
import app.common.util.CollectionUtil;
import app.workbench.res.LayoutIds;
import app.workbench.res.StringResIds;
import app.workbench.res.ViewIds;

import me.rosuh.filepicker.FilePickerActivity;
import me.rosuh.filepicker.config.FilePickerConfig;
import me.rosuh.filepicker.config.FilePickerManager;


public class ImagePickerHelper {

    /**
     * Weak references let the screen be collected while the helper lives on, so getActivity and
     * getFragment may return null. The fragment reference holds null when only an activity was
     * given.
     */
    public final WeakReference<Activity> activityRef;
    public final WeakReference<Fragment> fragmentRef;
    /**
     * Created on the first openCamera and reused afterwards. It remembers the URI and path of the
     * photo being taken, which onActivityResult reads back.
     */
    public com.zhihu.matisse.internal.utils.MediaStoreCompat cameraHelper;
    /**
     * Holds source codes, not file paths: "1", "2" and "3" decide which sheet rows showSheet
     * offers. A null or empty list enables all three rows.
     */
    public List<String> selectedPaths;
    /**
     * Set by the most recent open call. While it is still null, onActivityResult matches no branch
     * and returns null.
     */
    public String source;
    /**
     * Passed to all three launchers. onActivityResult does not compare its requestCode argument
     * with this value, so callers filter by it before calling.
     */
    public int requestCode = 65397;


    static {
        // Runs once, when the class is first loaded, and registers with the application so every
        // later activity start is seen. Only FilePickerActivity is changed. Its filter button gets
        // 16sp text, wrap-content height and zero horizontal margins, and its select button gets
        // zero end margin. The casts assume both buttons sit in parents that give
        // MarginLayoutParams.
        CoreApplication.getInstance().registerActivityLifecycleCallbacks(new ActivityHolder() {

            @Override
            public void onActivityStarted(Activity activity) {
                if (activity instanceof FilePickerActivity) {
                    Button filterView = activity.findViewById(ViewIds.btnFilter);
                    if (filterView != null) {
                        filterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        ViewGroup.MarginLayoutParams filterLp = (ViewGroup.MarginLayoutParams) filterView.getLayoutParams();
                        filterLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        filterLp.rightMargin = 0;
                        filterLp.setMarginEnd(0);
                        filterLp.leftMargin = 0;
                        filterLp.setMarginStart(0);
                    }
                    Button selectView = activity.findViewById(ViewIds.btnSelect);
                    if (selectView != null) {
                        ViewGroup.MarginLayoutParams selectLp = (ViewGroup.MarginLayoutParams) selectView.getLayoutParams();
                        selectLp.rightMargin = 0;
                        selectLp.setMarginEnd(0);
                    }
                }
            }
        });
    }

    /**
     * Pairs a content or file Uri with the file-system path. getPath returns the name field, which
     * every caller in this class fills with the path string.
     */
    public static class PickedItem {
        public String name;
        public Uri path;

        public PickedItem(Uri path, String name) {
            this.path = path;
            this.name = name;
        }

        public Uri getUri() {
            return path;
        }

        public String getPath() {
            return name;
        }
    }

    public static Uri toUri(String path) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context context = CoreApplication.getInstance();
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        } else {
            uri = Uri.fromFile(new File(path));
        }
        return uri;
    }

    public static ImagePickerHelper of(Activity activity) {
        return new ImagePickerHelper(activity);
    }

    public ImagePickerHelper(final Activity activity) {
        this(activity, null);
    }

    public ImagePickerHelper(final Activity activity, final Fragment fragment) {
        activityRef = new WeakReference<>(activity);
        fragmentRef = new WeakReference<>(fragment);
    }

    public final Activity getActivity() {
        return activityRef.get();
    }

    public final Fragment getFragment() {
        return fragmentRef.get();
    }

    /**
     * Decodes the result according to the source set by the last open call. A result code other
     * than RESULT_OK, an unknown or null source, or the camera branch without a cameraHelper all
     * give null. The camera branch returns one item.
     */
    public List<PickedItem> onActivityResult(int requestCode, int resultCode, Intent data) {
        if ("1".equals(source)) {
            if (resultCode == Activity.RESULT_OK) {
                // Matisse gives URIs and paths as two lists in the same order, and buildFromUris
                // pairs them by index.
                List<Uri> uris = com.zhihu.matisse.Matisse.obtainResult(data);
                List<String> paths = com.zhihu.matisse.Matisse.obtainPathResult(data);
                return buildFromUris(uris, paths);
            }
        } else if ("3".equals(source)) {
            if (resultCode == Activity.RESULT_OK) {
                List<String> paths = FilePickerManager.INSTANCE.obtainData();
                return buildFromPaths(paths);
            }
        } else if ("2".equals(source)) {
            if (resultCode == Activity.RESULT_OK) {
                if (cameraHelper != null) {
                    Uri uri = cameraHelper.getCurrentPhotoUri();
                    String path = cameraHelper.getCurrentPhotoPath();
                    Log.w("========> photoUri : ", uri.toString());
                    List<PickedItem> list = new ArrayList<>();
                    list.add(new PickedItem(uri, path));
                    return list;
                }
            }
        }

        return null;
    }

    public boolean isFileMode() {
        return "3".equals(source);
    }

    /**
     * Builds one item per path, converting each path with the same rule as toUri. The returned
     * list keeps the input order, and an empty input gives an empty list.
     */
    public final List<PickedItem> buildFromPaths(List<String> paths) {
        List<PickedItem> uris = new ArrayList<>();
        int size = paths.size();
        for (String path : paths) {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Context context = CoreApplication.getInstance();
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
            } else {
                uri = Uri.fromFile(new File(path));
            }
            uris.add(new PickedItem(uri, path));
        }
        return uris;
    }

    /**
     * Loops over the URI count, so paths must be at least as long or get throws
     * IndexOutOfBoundsException. For example, URIs [u0,u1] and paths [p0,p1] give items (u0,p0)
     * and (u1,p1).
     */
    public final List<PickedItem> buildFromUris(List<Uri> uris, List<String> paths) {
        List<PickedItem> items = new ArrayList<>();
        int size = uris.size();
        for (int i = 0; i < size; i++) {
            items.add(new PickedItem(uris.get(i), paths.get(i)));
        }
        return items;
    }

    /**
     * The capture helper is built with the fragment when there is one, and uses the same
     * FileProvider authority as toUri. The source is set after dispatching; the result arrives
     * later, so onActivityResult still sees "2".
     */
    public void openCamera() {
        if (cameraHelper == null) {
            Fragment fragment = getFragment();
            Activity activity = getActivity();
            if (fragment != null) {
                cameraHelper = new com.zhihu.matisse.internal.utils.MediaStoreCompat(activity, fragment);
            } else {
                cameraHelper = new com.zhihu.matisse.internal.utils.MediaStoreCompat(activity);
            }
            cameraHelper.setCaptureStrategy(new com.zhihu.matisse.internal.entity.CaptureStrategy(true, (activity.getPackageName() + ".fileprovider")));
        }
        cameraHelper.dispatchCaptureIntent(getActivity(), requestCode);
        setSource("2");
    }

    /**
     * Opens the file picker with the file-picker theme and up to 10 selectable files, from the
     * fragment if present. Source "3" makes onActivityResult read the picks from
     * FilePickerManager.INSTANCE.obtainData().
     */
    public void openFilePicker() {
        Fragment fragment = getFragment();
        if (fragment != null) {
            FilePickerConfig config = FilePickerManager.INSTANCE.from(fragment);
            config.setTheme(StringResIds.filePickerTheme);
            config.maxSelectable(10);
            config.forResult(requestCode);
        } else {
            FilePickerConfig config = FilePickerManager.INSTANCE.from(getActivity());
            config.setTheme(StringResIds.filePickerTheme);
            config.maxSelectable(10);
            config.forResult(requestCode);
        }
        setSource("3");
    }

    /**
     * Configures Matisse for images only, up to 9 picks with counted selection and no in-grid
     * capture. It uses Glide thumbnails at 0.85 scale, offers the original-size option with a
     * limit of 10 and hides the toolbar on a single tap. The selection and check listeners are
     * empty, so results arrive only through onActivityResult.
     */
    public void openImagePicker() {
        Fragment fragment = getFragment();
        com.zhihu.matisse.SelectionCreator builder = (fragment != null ? com.zhihu.matisse.Matisse.from(fragment) : com.zhihu.matisse.Matisse.from(getActivity()))
                .choose(MimeType.ofImage(), false);
        builder.countable(true);
        builder.capture(false);
        builder.maxSelectable(9);
        builder.restrictOrientation(1);
        builder.thumbnailScale(0.85f);
        builder.imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine());
        builder.setOnSelectedListener((uriList, pathList) -> {
        });
        builder.showSingleMediaType(true);
        builder.originalEnable(true);
        builder.maxOriginalSize(10);
        builder.theme(StringResIds.imagePickerTheme);
        builder.autoHideToolbarOnSingleTap(true);
        builder.setOnCheckedListener(checked -> {
        });
        builder.forResult(requestCode);
        setSource("1");
    }

    public final void setSource(String source) {
        this.source = source;
    }

    public ImagePickerHelper setSelectedPaths(List<String> selectedPaths) {
        this.selectedPaths = selectedPaths;
        return this;
    }

    public ImagePickerHelper setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * Shows only the rows whose codes appear in selectedPaths. For example, ["1","3"] shows the
     * image and file rows and hides the camera row. A non-empty list with none of the three codes
     * returns without showing a sheet.
     */
    public void showSheet() {
        boolean enableImage;
        boolean enableCamera;
        boolean enableFile;

        if (CollectionUtil.isNullOrEmpty(selectedPaths)) {
            enableImage = enableCamera = enableFile = true;
        } else {
            enableImage = selectedPaths.contains("1");
            enableCamera = selectedPaths.contains("2");
            enableFile = selectedPaths.contains("3");
        }
        if (!enableImage && !enableCamera && !enableFile) {
            return;
        }
        // The dialog and the inflater are both built from this activity, so it must still be alive
        // when the sheet is requested.
        Activity activity = getActivity();
        final BottomSheetDialog sheet = new BottomSheetDialog(activity);
        final View content = LayoutInflater.from(activity).inflate(LayoutIds.layoutImagePickerSheet, null);

        View imageReg = content.findViewById(ViewIds.itemImage);
        if (enableImage) {
            imageReg.setOnClickListener(v -> onImageClick(sheet, v));
        } else {
            imageReg.setVisibility(View.GONE);
        }

        View cameraReg = content.findViewById(ViewIds.itemCamera);
        if (enableCamera) {
            cameraReg.setOnClickListener(v -> onCameraClick(sheet, v));
        } else {
            cameraReg.setVisibility(View.GONE);
        }

        View fileReg = content.findViewById(ViewIds.itemFile);
        if (enableFile) {
            fileReg.setOnClickListener(v -> onFileClick(sheet, v));
        } else {
            fileReg.setVisibility(View.GONE);
        }

        // Cancel only dismisses the sheet and leaves source unchanged.
        content.findViewById(ViewIds.btnCancel).setOnClickListener(v -> sheet.dismiss());

        sheet.setContentView(content);
        sheet.show();
    }

    /**
     * Each row handler dismisses the sheet before launching its picker, so the sheet is closed
     * when the picker screen opens.
     */
    private void onImageClick(BottomSheetDialog sheet, View v) {
        sheet.dismiss();
        openImagePicker();
    }

    private void onCameraClick(BottomSheetDialog sheet, View v) {
        sheet.dismiss();
        openCamera();
    }

    private void onFileClick(BottomSheetDialog sheet, View v) {
        sheet.dismiss();
        openFilePicker();
    }
}
