/*
 * Attachment rows with a thumbnail: image tasks load their own picture, zip files and other files
 * show fixed icons, and the rest of the row comes from AttachmentAdapter.
 */
package app.workbench.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.common.util.ImageLoader2;
import app.transfer.UploadTask;
import app.workbench.res.DrawableIds;
import app.workbench.res.LayoutIds;
import app.workbench.res.ViewIds;

public class ImageAttachmentAdapter extends AttachmentAdapter {

    @Override
    public int getItemLayoutId() {
        return LayoutIds.itemImageAttachment;
    }

    @Override
    public int getAddLayoutId() {
        return LayoutIds.itemImageAttachmentAdd;
    }

    @Override
    public void convertAttachment(BaseViewHolder helper, UploadTask item) {
        ImageView thumbView = helper.getView(ViewIds.thumbImage);
        // Skips the thumbnail work when the row has no such view.
        if (thumbView != null) {
            if (item.isImage()) {
                // Center crop fills the view with the picture, while the icon branches use center
                // inside so the whole icon stays visible.
                thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader2.loadUri(item.getUri(), thumbView);
            } else if (item.isZipFile()) {
                thumbView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                thumbView.setImageResource(DrawableIds.zipFileIcon);
            } else {
                thumbView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                thumbView.setImageResource(DrawableIds.fileIcon);
            }
        }
    }
}
