/*
 * Lists QR code parameters, one row per bean showing its description beside its value.
 */
package app.workbench.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calsalia.wii.base.bean.QRCodeParamsBean;

import app.workbench.res.LayoutIds;
import app.workbench.res.ViewIds;

public class QrCodeParamAdapter extends BaseQuickAdapter<QRCodeParamsBean, BaseViewHolder> {
    public QrCodeParamAdapter() {
        super(LayoutIds.itemQrCodeParam);
    }

    @Override
    public void convert(BaseViewHolder helper, QRCodeParamsBean item) {
        // Both texts come straight from the bean with no formatting.
        helper.setText(ViewIds.paramDescText,item.getParamDesc())
                .setText(ViewIds.paramValueText,item.getParamValue());
    }
}
