package com.no1.boyi.tiger.resources;

public final class R {
    private R() {

    }

    public static final class drawable {
        public static final int ic_launcher = 0x7f060082;

        private drawable() {

        }
    }

    public static final class id {
        public static final int checkOrderBtn = 0x7f07003b;

        public static final int deviceBtn = 0x7f070054;
        public static final int deviceIdBtn = 0x7f070055;
        public static final int eventBtn = 0x7f07005d;
        public static final int fbLoginBtn = 0x7f070060;
        public static final int googleLoginBtn = 0x7f070066;
        public static final int initBtn = 0x7f070073;
        public static final int notifyBtn = 0x7f07008e;
        public static final int payBtn = 0x7f070094;


        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 0x7f09001c;

        private layout() {

        }
    }

    public static final class string {
        public static final int app_name           = 0x7f0b0027;

        public static final int facebook_app_id     = 0x7f0b0054;
        public static final int facebook_app_id_suf = 0x7f0b0055;
        public static final int facebook_app_token  = 0x7f0b0056;


        private string() {

        }
    }

    public static final class style {

        public static final int AppTheme = 0x7f0c0005;

        public static final int BaseUnityTheme = 0x7f0c00a2;
        public static final int UnityThemeSelector = 0x7f0c0134;
        public static final int UnityThemeSelector_Translucent = 0x7f0c0135;
        private style() {

        }
    }

    public static final class color {
        public static final int colorAccent = 0x7f04002e;
        public static final int colorPrimary = 0x7f04002f;
        public static final int colorPrimaryDark = 0x7f040030;

        private color() {

        }
    }

    public static final class xml {
        public static final int file_paths_public = 0x7f0e0001;
        public static final int network_security_config = 0x7f0e0002;

        private xml() {

        }
    }
}
