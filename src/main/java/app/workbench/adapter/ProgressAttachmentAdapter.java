/*
 * Attachment rows that add a text progress figure next to the shared progress bar.
 */
package app.workbench.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.transfer.UploadTask;
import app.workbench.res.LayoutIds;
import app.workbench.res.ViewIds;

public class ProgressAttachmentAdapter extends AttachmentAdapter {

    @Override
    public int getItemLayoutId() {
        return LayoutIds.itemProgressAttachment;
    }

    @Override
    public int getAddLayoutId() {
        return LayoutIds.itemProgressAttachmentAdd;
    }

    @Override
    public void convertAttachment(BaseViewHolder helper, UploadTask item) {
        // Shows the raw progress with a percent sign, e.g. 42 becomes "42%".
        helper.setText(ViewIds.progressText, item.getProgress() + "%");
    }
}
