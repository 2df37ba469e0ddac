/*
 * Holds StepTraceInfo, an immutable record of one step's name, cost time and whether it succeeded;
 * the outer class has only a private constructor and no other members.
 */
package cn.melnorio.commons.collection;

/**
 * 步骤耗时记录
 */
public class StepWatch {

    private StepWatch() {
    }

    /**
     * All three fields are final and set only in the constructor, so an instance cannot change
     * after it is built.
     */
    public static class StepTraceInfo {
        private final String name;
        private final long costTime;
        private final boolean success;

        public StepTraceInfo(String name, long costTime, boolean success) {
            this.name = name;
            this.costTime = costTime;
            this.success = success;
        }

        public String getName() {
            return name;
        }

        public long getCostTime() {
            return costTime;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
