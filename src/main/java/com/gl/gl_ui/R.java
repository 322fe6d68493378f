package com.gl.gl_ui;

public final class R {
    public static final class color {
        public static final int black=0x7f060001;
        public static final int dialog_body_white=0x7f060005;
        public static final int dialog_line_gray=0x7f060004;
        public static final int dialog_title_text_black=0x7f060003;
        public static final int fulltransparent=0x7f060002;
        public static final int white=0x7f060000;
    }
    public static final class drawable {
        public static final int btn_blue=0x7f02000d;
		public static final int btn_danger=0x7f02000e;
		public static final int btn_default=0x7f02000f;
		public static final int btn_info=0x7f020010;
		public static final int btn_primary=0x7f020011;
		public static final int btn_success=0x7f020012;
		public static final int btn_warning=0x7f020013;
		public static final int btn_yellow=0x7f020014;
		public static final int dialog_danger=0x7f02002f;
		public static final int dialog_default=0x7f020030;
		public static final int dialog_info=0x7f020031;
		public static final int dialog_primary=0x7f020032;
		public static final int dialog_success=0x7f020033;
		public static final int dialog_title_danger=0x7f020034;
		public static final int dialog_title_default=0x7f020035;
		public static final int dialog_title_info=0x7f020036;
		public static final int dialog_title_primary=0x7f020037;
		public static final int dialog_title_success=0x7f020038;
		public static final int dialog_title_warning=0x7f020039;
		public static final int dialog_title_yellow=0x7f02003a;
		public static final int dialog_warning=0x7f02003b;
		public static final int dialog_yellow=0x7f02003c;
        public static final int gl_progressbar=0x7f020041;
		public static final int loading=0x7f02004c;
		public static final int txt_danger=0x7f02005a;
		public static final int txt_default=0x7f02005b;
		public static final int txt_info=0x7f02005c;
		public static final int txt_primary=0x7f02005d;
		public static final int txt_success=0x7f02005e;
		public static final int txt_warning=0x7f02005f;
		public static final int txt_yellow=0x7f020060;
    }
    public static final class layout {
        public static final int gl_alert=0x7f030010;
    }
    public static final class id {
        public static final int dialog_btn_cancel=0x7f0a0048;
        public static final int dialog_btn_group=0x7f0a0046;
        public static final int dialog_btn_ok=0x7f0a0047;
        public static final int dialog_edit=0x7f0a0044;
        public static final int dialog_group=0x7f0a003f;
        public static final int dialog_line=0x7f0a0045;
        public static final int dialog_msg=0x7f0a0043;
        public static final int dialog_title=0x7f0a0041;
        public static final int dialog_title_group=0x7f0a0040;
        public static final int progress_bar=0x7f0a0042;
    }
    public static final class style {
        public static final int CustomDialog=0x7f070000;
        public static final int btn=0x7f070001;
        public static final int btn_default=0x7f070002;
		public static final int btn_primary=0x7f070003;
		public static final int btn_success=0x7f070004;
		public static final int btn_info=0x7f070005;
		public static final int btn_warning=0x7f070006;
		public static final int btn_danger=0x7f070007;
		public static final int btn_yellow=0x7f070008;
        public static final int btn_blue=0x7f070009;
		public static final int txt=0x7f07000a;
		public static final int txt_default=0x7f07000b;
		public static final int txt_primary=0x7f07000e;
		public static final int txt_success=0x7f07000d;
		public static final int txt_info=0x7f07000c;
		public static final int txt_warning=0x7f070010;
		public static final int txt_danger=0x7f07000f;
		public static final int txt_yellow=0x7f070011;
    }
}
