/*
 * Parsed three levels deep: each DataBean is a product type holding model groups, and each group
 * holds model names. TypeListBean is a separate flat row of group name and model name, and nothing
 * in this class fills it.
 */
package com.telvatia.android.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * 产品类型及机型列表（machine/typeList，无 BaseRspObject 外壳）
 */
@Data
public class MachineTypeBean implements Serializable {

    private List<DataBean> data;

    @Data
    public static class DataBean implements Serializable {
        //产品类型
        private String prodtype;
        //按机型分组的型号
        private List<ModelcodeListBeanX> modelcodeList;

        @Data
        public static class ModelcodeListBeanX implements Serializable {
            //机型分组
            private String modelcodeSub;
            /**
             * The same JSON key modelcodeList appears at the outer level, so the X suffix keeps
             * the two nested class names apart.
             */
            private List<ModelcodeListBean> modelcodeList;

            @Data
            public static class ModelcodeListBean implements Serializable {
                //型号名称
                private String codeName;
            }
        }
    }

    /**
     * 列表中的一行：分组名与型号名。MachineTypeAdapter 以行对象本身作为 HashMap 的键，
     * 所以这里不生成按值比较的 equals/hashCode；分组名默认 ""，因为适配器会对它调用 equals。
     */
    @Getter
    @Setter
    public static class TypeListBean implements Serializable {
        private String modelName = "";
        private String typeName = "";
    }
}
