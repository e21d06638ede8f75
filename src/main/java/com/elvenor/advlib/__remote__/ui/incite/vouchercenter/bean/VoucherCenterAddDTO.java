/*
 * Holds one voucher response: a code, message, currentTime and a nested data object with task,
 * added-ticket and user figures. Fields keep snake_case names beside camelCase accessors, so code
 * that fills the object by field name must use names such as add_ticket. The user-based getters on
 * the data object return 0 when no user is present.
 */
package com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean;

public class VoucherCenterAddDTO {
    public int code;
    public int currentTime;
    public VoucherCenterAddData data;
    public String message;

    public static class VoucherCenterAddData {
        /**
         * Tickets added by this event, kept separate from the user's running total in user.ticket.
         */
        public int add_ticket;
        public String ciLiuPackageName;
        public boolean isTabType;
        public int taskId;
        /**
         * May be null; the derived getters below guard against that.
         */
        public VoucherCenterAddDTOUser user;

        public static class VoucherCenterAddDTOUser {
            /**
             * Counts and time of the user's completions; these names match the getCompletedTimes
             * and getLastTime accessors.
             */
            public int completed_times;
            public int last_time;
            public int ticket;

            public int getCompletedTimes() {
                return this.completed_times;
            }

            public void setCompletedTimes(int completedTimes) {
                this.completed_times = completedTimes;
            }

            public int getLastTime() {
                return this.last_time;
            }

            public void setLastTime(int lastTime) {
                this.last_time = lastTime;
            }

            public int getTicket() {
                return this.ticket;
            }

            public void setTicket(int ticket) {
                this.ticket = ticket;
            }
        }

        public boolean isTabType() {
            return this.isTabType;
        }

        public void setTabType(boolean tabType) {
            this.isTabType = tabType;
        }

        public int getTaskId() {
            return this.taskId;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public String getCiLiuPackageName() {
            return this.ciLiuPackageName;
        }

        public void setCiLiuPackageName(String ciLiuPackageName) {
            this.ciLiuPackageName = ciLiuPackageName;
        }

        public int getAddTicket() {
            return this.add_ticket;
        }

        public void setAddTicket(int addTicket) {
            this.add_ticket = addTicket;
        }

        public VoucherCenterAddDTOUser getUser() {
            return this.user;
        }

        public void setUser(VoucherCenterAddDTOUser user) {
            this.user = user;
        }

        /**
         * Returns 0 when user is null, which looks the same as a real count of zero.
         */
        public int getCompletedTimes() {
            return this.user != null ? this.user.getCompletedTimes() : 0;
        }

        public int getLastTime() {
            return this.user != null ? this.user.getLastTime() : 0;
        }

        /**
         * Reads user.ticket, not add_ticket: with user.ticket = 5 and add_ticket = 2 this returns
         * 5, and with no user it returns 0.
         */
        public int getTotalVoucherCount() {
            return this.user != null ? this.user.getTicket() : 0;
        }
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCurrentTime() {
        return this.currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public VoucherCenterAddData getData() {
        return this.data;
    }

    public void setData(VoucherCenterAddData data) {
        this.data = data;
    }
}
