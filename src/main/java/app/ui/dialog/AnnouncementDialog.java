/*
 * Shows one AnnouncementInfoBean in an AppCompatDialog themed with StringIds.defaultDialogTheme
 * and reports back through ConfirmCallback. The constructor keeps the Activity and bean, onCreate
 * binds the bean's fields to dialog_announcement, and both buttons end in confirm(), which
 * dismisses and then calls the callback if one is set. The callback can be set at any point before
 * a button is pressed.
 */
package app.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.calsalia.wii.R;
import com.calsalia.wii.home.bean.AnnouncementInfoBean;

import app.common.util.ImageLoader2;
import app.core.UrlRouter;
import app.theme.StringIds;

/**
 * 首页公告弹窗：显示一条公告的标题、类型、摘要与图片；“查看详情”打开公告，关闭后回调以显示下一条。
 */
public class AnnouncementDialog extends AppCompatDialog {

    public interface ConfirmCallback {
        void onConfirm();
    }

    public final Activity activity;
    public final AnnouncementInfoBean announcement;
    /**
     * May stay null; confirm() then only dismisses.
     */
    public ConfirmCallback confirmCallback;

    public AnnouncementDialog(Activity activity, AnnouncementInfoBean announcement) {
        super(activity, StringIds.defaultDialogTheme);
        this.activity = activity;
        this.announcement = announcement;
        // With cancel turned off the back key cannot close the dialog, so the two buttons, and
        // thus confirm(), are the way out.
        setCancelable(false);
    }

    public void setConfirmCallback(ConfirmCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_announcement);
        ((TextView) findViewById(R.id.announcement_title)).setText(announcement.getTitle());
        ((TextView) findViewById(R.id.announcement_type)).setText(announcement.getNoticeTypeName());
        ((TextView) findViewById(R.id.announcement_summary)).setText(announcement.getSummaryContent());
        ImageView picture = findViewById(R.id.announcement_picture);
        // A null or empty picture URL hides the ImageView with GONE so it takes no space;
        // otherwise ImageLoader2 fills it.
        if (TextUtils.isEmpty(announcement.getSummaryPictureApp())) {
            picture.setVisibility(View.GONE);
        } else {
            ImageLoader2.loadImage(announcement.getSummaryPictureApp(), picture);
        }
        findViewById(R.id.announcement_detail).setOnClickListener(v -> {
            // 详情类型 2 打开公告自带的链接，其余打开公告详情页
            String url = announcement.getDetailDisplayType() == 2 ? announcement.getUrl()
                    : "xiaodangjia://backlog/announcementDetail?id=" + announcement.getId();
            UrlRouter.openUrl(activity, url);
            // Runs after the route call, so the dialog closes and the callback fires only once the
            // URL has been handed to UrlRouter.
            confirm();
        });
        findViewById(R.id.announcement_close).setOnClickListener(v -> confirm());
    }

    public final void confirm() {
        dismiss();
        if (confirmCallback != null) {
            confirmCallback.onConfirm();
        }
    }
}
