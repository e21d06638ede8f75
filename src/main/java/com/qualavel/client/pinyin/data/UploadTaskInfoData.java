/*
 * Plain holder for a task identifier with its show and jump counts; the no-arg constructor leaves
 * taskId null and both counts zero.
 */
package com.qualavel.client.pinyin.data;

public class UploadTaskInfoData {
    public String taskId;
    public int showCount; //展示数量
    public int jumpCount; // 点击跳转数量

    public UploadTaskInfoData(String taskId, int showCount, int jumpCount) {
        this.taskId = taskId;
        this.showCount = showCount;
        this.jumpCount = jumpCount;
    }

    public UploadTaskInfoData() {
    }
}
