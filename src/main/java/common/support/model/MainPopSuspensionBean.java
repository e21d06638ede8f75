/*
 * Response wrapper carrying one TaskInfo that describes a popup task entry. TaskInfo is
 * Serializable, so it can be put in an Intent or Bundle. Every TaskInfo field is a String,
 * including numeric codes such as type, taskType, jumpType and fullScreenFlag, so callers compare
 * them as text.
 */
package common.support.model;

import java.io.Serializable;

public class MainPopSuspensionBean extends BaseResponse {

    private TaskInfo data;

    public TaskInfo getData() {
        return data;
    }

    public void setData(TaskInfo data) {
        this.data = data;
    }

    /**
     * Its fields have no setters, so code outside this class cannot assign them directly; any
     * getter returns null when its field was never filled.
     */
    public static class TaskInfo implements Serializable{

        /**
         * 标题样式0 小图标样式，1 大图样式
         */
        private String type;

        /**
         * 任务id
         */
        private String taskId;

        /**
         * 标题
         */
        private String title;

        /**
         * 副标题
         */
        private String subtitle;

        /**
         * 奖励金币数
         */
        private String rewardCoin;

        /**
         * 更新图标
         */
        private String iconUrl;

        /**
         * 任务类型 任务类型(1:任务广告,2: cpa 排队 )
         *
         * 任务id=0 且任务类型=1 代表轻快广告 任务id=0 且任务类型=2 cpa广告
         *
         * 任务id》0 且 任务类型=1 = 配置的小任务(会减广告接口次数)
         *
         */
        private String taskType;

        /**
         * 跳转类型
         * 任务中心 :jumpType = 101
         * 自定义WEB跳转 ：jumpType = 1
         * 跳转app首页 jumpType = 2
         */
        private String jumpType;

        /**
         * 跳转地址
         */
        private String jumpUrl;
        /**
         * 是否插屏   1=是    0=不是
         */
        private String fullScreenFlag;

        public String getType() {
            return type;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getRewardCoin() {
            return rewardCoin;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        /**
         * Must be read together with getTaskId(): per the field notes, the same type value means a
         * different task kind depending on whether the id is zero.
         */
        public String getTaskType() {
            return taskType;
        }

        public String getJumpType() {
            return jumpType;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        /**
         * Returned as a String, so checks against the documented 1 and 0 values must use string
         * equality.
         */
        public String getFullScreenFlag() {
            return fullScreenFlag;
        }
    }
}
