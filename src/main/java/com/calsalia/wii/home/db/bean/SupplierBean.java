/*
 * A supplier of a project, with snake_case name and id fields and a long id.
 */
package com.calsalia.wii.home.db.bean;

import androidx.annotation.Keep;

@Keep
public class SupplierBean {
    public String projectId;
    public String supplier_name;
    public long supplier_id;

    @Override
    public String toString() {
        // Prints the id only, newline-prefixed.
        return "\n" +
                "  supplierId='" + supplier_id + '\'';
    }

}
