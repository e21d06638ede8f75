/*
 * Holds a skin category: its id, display type, name, image and the skins it contains. getItemType
 * always returns 0, so every category uses one adapter view type.
 */
package common.support.model.skin;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class SkinCategoryMode implements MultiItemEntity {
    /*分类id*/
    public long id;
    /**
     * 显示类型
     */
    public int showType;

    /*分类*/
    public String name;
    /*分类图片url*/
    public String imgUrl;

    public List<CusSkinModule> skinInfoVOList;

    @Override
    public int getItemType() {
        return 0;
    }
}
