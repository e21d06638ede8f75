package com.fennetec.db;

/**
 * One row of the template table. status defaults to 1, matching the migration's column default.
 */
public class TemplateEntity {
    //作为唯一标识，应为自增ID
    public long id;

    //本地缓存文件的存储地址
    public String path;

    //本地模板文件名
    public String fileName;

    //表情的图片ID
    public String imgId;

    //图片类型
    public int imgType;

    //模板的排序位置
    public long position;

    //入库时间
    public long createTime;

    //表情被点击的次数
    public int clickCount;

    //是否新添加的模板
    public boolean isNew;

    //本地文件ID
    public String localFileId;

    //上传到云端后的表情id
    public long uploadId;

    //审核状态
    public int status = 1;

    //云端显示状态
    public int showStatus = 0;

    //在发送界面的位置
    public int positionInSend = 0;

    //模板使用的文字样式
    public String templateTextStyle;

}
