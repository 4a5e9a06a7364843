/*
 * Shows upload tasks followed by one trailing add row, telling them apart only by whether a task's
 * file name is exactly "add". Subclasses supply both layouts and fill extra views for task rows,
 * while convert binds the shared name, progress and buttons and forwards clicks to an optional
 * AttachmentListener. addItems relies on the add row staying last, and getAttachmentItems and
 * allUploaded both skip that row.
 */
package app.workbench.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseDelegateMultiAdapter;
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate;

import app.transfer.UploadTask;
import app.workbench.res.ViewIds;

public abstract class AttachmentAdapter extends BaseDelegateMultiAdapter<UploadTask, BaseViewHolder> {

    public AttachmentListener listener;

    /**
     * The layout getters are called here inside the base constructor, so subclass implementations
     * run before subclass fields are set and must not read them.
     */
    public AttachmentAdapter() {
        resetWithAddItem();

        BaseMultiTypeDelegate<UploadTask> multiTypeDelegate = new BaseMultiTypeDelegate<UploadTask>() {
            @Override
            public int getItemType(List<? extends UploadTask> data, int position) {
                // Type 11 is the add row and type 10 a task row, so a real task whose file name is
                // exactly "add" would also get the add layout.
                if ("add".equals(data.get(position).getFileName())) {
                    return 11;
                } else {
                    return 10;
                }
            }
        };
        multiTypeDelegate.addItemType(10, getItemLayoutId());
        multiTypeDelegate.addItemType(11, getAddLayoutId());

        setMultiTypeDelegate(multiTypeDelegate);
    }

    public abstract int getItemLayoutId();

    public abstract int getAddLayoutId();

    public abstract void convertAttachment(BaseViewHolder helper, UploadTask item);

    public final UploadTask createAddItem() {
        UploadTask item = new UploadTask();
        item.setFileName("add");
        return item;
    }

    public List<UploadTask> getAttachmentItems() {
        List<UploadTask> attachmentItems = new ArrayList<>();
        for (UploadTask item : getData()) {
            if (isAttachmentItem(item)) {
                attachmentItems.add(item);
            }
        }
        return attachmentItems;
    }

    public boolean isSingleItem() {
        return getItemCount() == 1;
    }

    public boolean isAttachmentItem(UploadTask item) {
        return !"add".equals(item.getFileName());
    }

    /**
     * True when there are no task rows at all; false at the first task not yet completed.
     */
    public boolean allUploaded() {
        for (UploadTask item : getData()) {
            if (isAttachmentItem(item) && !item.isCompleted()) {
                return false;
            }
        }
        return true;
    }

    public void setListener(AttachmentListener listener) {
        this.listener = listener;
    }

    public void addItems(List<UploadTask> items) {
        // Inserts before the last row so the add row stays at the end; e.g. for [a, b, add] the
        // count is 3 and new items go in at index 2.
        addData(getItemCount() - 1, items);
    }

    public void resetItems() {
        resetWithAddItem();
    }

    /**
     * Final because the constructor calls it, so no subclass override can run there; replaces the
     * whole list with one fresh add row.
     */
    public final void resetWithAddItem() {
        List<UploadTask> attachmentItems = new ArrayList<>();
        attachmentItems.add(createAddItem());
        setList(attachmentItems);
    }

    @Override
    public void convert(BaseViewHolder helper, UploadTask item) {
        switch (helper.getItemViewType()) {
            case 10:
                // The uploaded icon shows only when the state is 5 and is gone otherwise.
                helper.setText(ViewIds.fileNameText, item.getCacheName())
                        .setGone(ViewIds.uploadedIcon, item.getState() != 5);

                ((ProgressBar) helper.getView(ViewIds.progressBar)).setProgress(item.getProgress());

                ImageView editView = helper.getView(ViewIds.editIcon);
                ImageView removeView = helper.getView(ViewIds.removeIcon);

                // State 0 shows edit; any other state shows remove instead, never both.
                if (item.getState() == 0) {
                    editView.setVisibility(View.VISIBLE);
                    removeView.setVisibility(View.GONE);
                } else {
                    editView.setVisibility(View.GONE);
                    removeView.setVisibility(View.VISIBLE);
                }

                // Set on each bind because holders are reused for other tasks, so each lambda
                // captures the task bound this time.
                editView.setOnClickListener(v -> onEditClicked(item, v));
                removeView.setOnClickListener(v -> onRemoveClicked(item, v));

                convertAttachment(helper, item);

                break;

            case 11:
                helper.itemView.setOnClickListener(v -> onAddClicked(v));
                break;
        }
    }

    private void onEditClicked(UploadTask item, View v) {
        if (listener != null) {
            listener.onEdit(item);
        }
    }

    private void onRemoveClicked(UploadTask item, View v) {
        // The task leaves the adapter before onRemove runs, so getData no longer holds it by the
        // time the listener is called.
        remove(item);

        if (listener != null) {
            listener.onRemove(item);
        }
    }

    private void onAddClicked(View v) {
        if (listener != null) {
            listener.onAdd();
        }
    }

    // Listener

    public interface AttachmentListener {
        void onEdit(UploadTask item);

        void onRemove(UploadTask item);

        void onAdd();
    }
}
