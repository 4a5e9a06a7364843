/*
 * A dictionary entry with a key, a name and a long id, plus one level of child entries.
 */
package com.calsalia.wii.home.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class ResParams implements Serializable {

    public String dictKey;
    public String dictName;
    public long id;
    public List<ChildrenBean> children;

    @Keep
    public static class ChildrenBean implements Serializable {

        public String dictKey;
        public String dictName;
        public long id;
        /**
         * Grandchildren are typed List<?>, so their element type is not checked here.
         */
        public List<?> children;
    }
}
