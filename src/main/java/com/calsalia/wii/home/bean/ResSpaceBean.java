/*
 * Zone tree for one project as received. businessData holds the top-level zones, and children nest
 * five levels deeper, six levels in all. Every level has a zoneId and a zoneName as strings. All
 * levels but the top add a string parentId, and the deepest, ChildrenBean, has no children list.
 * Class suffixes shrink as depth grows, from XXXX at the second level to none at the sixth.
 */
package com.calsalia.wii.home.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class ResSpaceBean implements Serializable {

    public String projectId;
    public List<BusinessDataBean> businessData;

    @Keep
    public static class BusinessDataBean implements Serializable {

        public String zoneId;
        public String zoneName;
        public List<ChildrenBeanXXXX> children;

        @Keep
        public static class ChildrenBeanXXXX implements Serializable {

            public String parentId;
            public String zoneId;
            public String zoneName;
            public List<ChildrenBeanXXX> children;

            @Keep
            public static class ChildrenBeanXXX implements Serializable {

                public String parentId;
                public String zoneId;
                public String zoneName;
                public List<ChildrenBeanXX> children;

                @Keep
                public static class ChildrenBeanXX implements Serializable {

                    public String parentId;
                    public String zoneId;
                    public String zoneName;
                    public List<ChildrenBeanX> children;

                    @Keep
                    public static class ChildrenBeanX implements Serializable {

                        public String parentId;
                        public String zoneId;
                        public String zoneName;
                        public List<ChildrenBean> children;

                        /**
                         * Leaf of the tree: a zone deeper than this cannot be held without adding
                         * another nested level.
                         */
                        @Keep
                        public static class ChildrenBean implements Serializable {

                            public String parentId;
                            public String zoneId;
                            public String zoneName;
                        }
                    }
                }
            }
        }
    }
}
