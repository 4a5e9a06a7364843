/*
 * Category tree for one project as received. businessData holds the top-level categories, and each
 * level's childrenList holds the next, four category levels in all; the deepest level carries a
 * labelList instead of children. Each level has a code, a level number, a name, a status, a type
 * and an int id. Every level below the top also has a parentId and a categoryProperty with five
 * string params and a categoryId. The nested class suffixes (XX, X, none) shrink as depth grows,
 * so go by the nesting rather than the suffix when adding a level.
 */
package com.calsalia.wii.home.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class ResCategoryBean implements Serializable {

    public String projectId;
    /**
     * Stays null when not set, since no field here has a default.
     */
    public List<BusinessDataBean> businessData;

    /**
     * Top level: it has no parentId and no categoryProperty, unlike every level below it.
     */
    @Keep
    public static class BusinessDataBean implements Serializable {

        public String categoryCode;
        public int categoryLevel;
        public String categoryName;
        public int categoryStatus;
        public int categoryType;
        public int id;
        public List<ChildrenListBeanXX> childrenList;

        @Keep
        public static class ChildrenListBeanXX implements Serializable {

            public String categoryCode;
            public int categoryLevel;
            public String categoryName;
            public CategoryPropertyBean categoryProperty;
            public int categoryStatus;
            public int categoryType;
            public int id;
            public int parentId;
            public List<ChildrenListBeanX> childrenList;

            /**
             * The property classes at the second and third levels hold the same fields but are
             * separate types, so code that copies properties between levels cannot share one type.
             */
            @Keep
            public static class CategoryPropertyBean implements Serializable {

                public int id;
                public String param1;
                public String param5;
                public String param4;
                public String param3;
                public String param2;
                public int categoryId;
            }

            @Keep
            public static class ChildrenListBeanX implements Serializable {

                public String categoryCode;
                public int categoryLevel;
                public String categoryName;
                public CategoryPropertyBeanX categoryProperty;
                public int categoryStatus;
                public int categoryType;
                public int id;
                public int parentId;
                public List<ChildrenListBean> childrenList;

                @Keep
                public static class CategoryPropertyBeanX implements Serializable {

                    public int id;
                    public String param1;
                    public String param5;
                    public String param4;
                    public String param3;
                    public String param2;
                    public int categoryId;
                }

                @Keep
                public static class ChildrenListBean implements Serializable {

                    public String categoryCode;
                    public int categoryLevel;
                    public String categoryName;
                    public CategoryPropertyBeanXX categoryProperty;
                    public int categoryStatus;
                    public int categoryType;
                    public int id;
                    public int parentId;
                    /**
                     * Labels hang only off this deepest category level.
                     */
                    public List<LabelListBean> labelList;

                    /**
                     * Only the deepest property type adds manageDegree and needMonitor, both as
                     * ints.
                     */
                    @Keep
                    public static class CategoryPropertyBeanXX implements Serializable {

                        public int id;
                        public String param1;
                        public String param5;
                        public String param4;
                        public String param3;
                        public String param2;
                        public int manageDegree;
                        public int needMonitor;
                        public int categoryId;
                    }

                    /**
                     * Labels end the tree: each has a code, a name and an id, but no parent link
                     * and no children.
                     */
                    @Keep
                    public static class LabelListBean implements Serializable {

                        public String labelCode;
                        public String labelName;
                        public int id;
                    }
                }
            }
        }
    }
}
