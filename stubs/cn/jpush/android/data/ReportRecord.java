// Stand-in for a part of the push SDK that is not in this project (its service core, native
// protocol library and server are not rebuilt): plain members that the SDK's code calls.
package cn.jpush.android.data;

public class ReportRecord {
    public int failureCount;
    public int totalCount;
    public int fastCount;
    public int mediumCount;
    public int slowCount;
    public int extraCount;

    public int getFailureCount() {
        return failureCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getFastCount() {
        return fastCount;
    }

    public int getMediumCount() {
        return mediumCount;
    }

    public int getSlowCount() {
        return slowCount;
    }

    public int getExtraCount() {
        return extraCount;
    }
}
