// Stand-in for the unserved native-ad SDK (its ad positioning, renamed app.ads2): the positions where ads would go.
package app.ads2;

public class AdSchedule {
    public static class ScheduleBuilder {
        public ScheduleBuilder addTime(int position) {
            return this;
        }

        public ScheduleBuilder setRepeatInterval(int interval) {
            return this;
        }
    }
}
