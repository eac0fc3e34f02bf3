package com.selvirix.appcedic;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int green=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int search=0x7f020002;
    }
    public static final class id {
        public static final int main_list=0x7f050000;
        public static final int searchButton=0x7f050001;
        public static final int searchText=0x7f050002;
        public static final int show_text=0x7f050003;
    }
    public static final class layout {
        public static final int fullscreen=0x7f030000;
        public static final int list=0x7f030001;
        public static final int main=0x7f030002;
        public static final int search=0x7f030003;
        public static final int show=0x7f030004;
        public static final int text_item=0x7f030005;
    }
    public static final class string {
        public static final int app=0x7f040000;
        public static final int search=0x7f040001;
    }
}
