package androidx.recyclerview;

public final class R {

    private R() {}

    public static final class attr {
        public static final int fastScrollEnabled = 2130837717;
        public static final int fastScrollHorizontalThumbDrawable = 2130837718;
        public static final int fastScrollHorizontalTrackDrawable = 2130837719;
        public static final int fastScrollVerticalThumbDrawable = 2130837720;
        public static final int fastScrollVerticalTrackDrawable = 2130837721;
        public static final int layoutManager = 2130837787;
        public static final int recyclerViewStyle = 2130837973;
        public static final int reverseLayout = 2130837978;
        public static final int spanCount = 2130838001;
        public static final int stackFromEnd = 2130838012;

        private attr() {}
    }

    public static final class dimen {
        public static final int fastscroll_default_thickness = 2131034295;
        public static final int fastscroll_margin = 2131034296;
        public static final int fastscroll_minimum_range = 2131034297;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131034365;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131034366;
        public static final int item_touch_helper_swipe_escape_velocity = 2131034367;

        private dimen() {}
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131231069;

        private id() {}
    }

    public static final class styleable {
        public static final int RecyclerView_android_clipToPadding = 1;
        public static final int RecyclerView_android_descendantFocusability = 2;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 3;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static final int RecyclerView_layoutManager = 8;
        public static final int RecyclerView_reverseLayout = 9;
        public static final int RecyclerView_spanCount = 10;
        public static final int RecyclerView_stackFromEnd = 11;
        public static final int[] RecyclerView = new int[] {
                16842948, 16842987, 16842993, 2130837717, 2130837718, 2130837719,
                2130837720, 2130837721, 2130837787, 2130837978, 2130838001, 2130838012
        };

        private styleable() {}
    }
}
