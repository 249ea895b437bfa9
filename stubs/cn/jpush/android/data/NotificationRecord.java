// Stand-in for a part of the push SDK that is not in this project (its service core, native
// protocol library and server are not rebuilt): plain members that the SDK's code calls.
package cn.jpush.android.data;

public class NotificationRecord {
    private long id;
    private int pending;
    private int sent;
    private int count;
    private String content;
    private long startTime;
    private long endTime;

    public void setMessageId(long id) {
        this.id = id;
    }

    public void setPending(int pending) {
        this.pending = pending;
    }

    public void setSent(int sent) {
        this.sent = sent;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getId() {
        return id;
    }

    public int getRemainingCount() {
        return pending;
    }

    public int getCancelFlag() {
        return sent;
    }

    public String getContent() {
        return content;
    }

    public long getBroadcastTime() {
        return startTime;
    }

    public long getCreateTime() {
        return endTime;
    }
}
