package com.lannerio.resonancegrader;

public final class R {
    private R() {}
    public static final class array {
        private array() {}
        public static int samplingRates = 2130903040;
    }

    public static final class color {
        private color() {}
        public static int black = 2131099681;
        public static int purple_200 = 2131100403;
        public static int purple_500 = 2131100404;
        public static int purple_700 = 2131100405;
        public static int teal_200 = 2131100418;
        public static int teal_700 = 2131100419;
        public static int white = 2131100422;
    }

    public static final class dimen {
        private dimen() {}
        public static int activity_horizontal_margin = 2131165265;
        public static int activity_vertical_margin = 2131165266;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher = 2131230859;
        public static int ic_launcher_background = 2131230860;
        public static int ic_launcher_foreground = 2131230861;
    }

    public static final class id {
        private id() {}
        public static int action_settings = 2131296320;
        public static int btnRegister = 2131296345;
        public static int btnStartLogGrader = 2131296346;
        public static int btnStartLumberGrader = 2131296347;
        public static int button = 2131296348;
        public static int etDensity = 2131296416;
        public static int etKey = 2131296417;
        public static int etLength = 2131296418;
        public static int etVmax = 2131296419;
        public static int mainLayout = 2131296476;
        public static int radioConiferous = 2131296585;
        public static int radioDeciduous = 2131296586;
        public static int rgKind = 2131296591;
        public static int sbBufDur = 2131296601;
        public static int sbRecLen = 2131296602;
        public static int sbTrigLevel = 2131296603;
        public static int seekLength = 2131296621;
        public static int spnrSampleRate = 2131296640;
        public static int svFftSpectrum = 2131296658;
        public static int twBufDur = 2131296705;
        public static int twDensity = 2131296706;
        public static int twDeviceId = 2131296707;
        public static int twFrequency = 2131296708;
        public static int twGrade = 2131296709;
        public static int twLumberLength = 2131296710;
        public static int twMoe = 2131296711;
        public static int twRecLen = 2131296712;
        public static int twRecordingStatus = 2131296713;
        public static int twRegMessage = 2131296714;
        public static int twRegMessage2 = 2131296715;
        public static int twSampRate = 2131296716;
        public static int twSpeciesDensity = 2131296717;
        public static int twSpeciesLocale = 2131296718;
        public static int twSpeciesName = 2131296719;
        public static int twTrigLevel = 2131296720;
        public static int twVelocity = 2131296721;
        public static int twVmax = 2131296722;
        public static int welcomeTextView = 2131296735;
    }

    public static final class layout {
        private layout() {}
        public static int activity_loggrader = 2131492892;
        public static int activity_lumbergrader = 2131492893;
        public static int activity_register = 2131492894;
        public static int activity_settings = 2131492895;
        public static int activity_welcome = 2131492896;
        public static int species_row = 2131492973;
    }

    public static final class menu {
        private menu() {}
        public static int main = 2131623936;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_round = 2131689473;
    }

    public static final class raw {
        private raw() {}
        public static int lumber_density = 2131820544;
    }

    public static final class string {
        private string() {}
        public static int abc_action_bar_home_description = 2131886080;
        public static int abc_action_bar_home_description_format = 2131886081;
        public static int abc_action_bar_home_subtitle_description_format = 2131886082;
        public static int abc_action_bar_up_description = 2131886083;
        public static int abc_action_menu_overflow_description = 2131886084;
        public static int abc_action_mode_done = 2131886085;
        public static int abc_activity_chooser_view_see_all = 2131886086;
        public static int abc_activitychooserview_choose_application = 2131886087;
        public static int abc_searchview_description_clear = 2131886101;
        public static int abc_searchview_description_query = 2131886102;
        public static int abc_searchview_description_search = 2131886103;
        public static int abc_searchview_description_submit = 2131886104;
        public static int abc_searchview_description_voice = 2131886105;
        public static int abc_shareactionprovider_share_with = 2131886106;
        public static int abc_shareactionprovider_share_with_application = 2131886107;
        public static int abc_toolbar_collapse_description = 2131886108;
        public static int action_settings = 2131886109;
        public static int app_name = 2131886111;
        public static int app_name_log = 2131886112;
        public static int app_name_lumber = 2131886113;
        public static int buffer_sec_label = 2131886121;
        public static int cm = 2131886126;
        public static int coniferous = 2131886127;
        public static int deciduous = 2131886128;
        public static int density_kg_m3 = 2131886129;
        public static int grade = 2131886135;
        public static int kg_m3 = 2131886139;
        public static int label_sample_rate = 2131886140;
        public static int log_length = 2131886141;
        public static int measured_frequency = 2131886180;
        public static int moe = 2131886181;
        public static int record_length = 2131886249;
        public static int results = 2131886250;
        public static int select_species = 2131886255;
        public static int start_log_grader = 2131886258;
        public static int start_lumber_grader = 2131886259;
        public static int trigger_level = 2131886261;
        public static int velocity = 2131886262;
        public static int vmax = 2131886263;
        public static int welcome_text = 2131886264;
    }

    public static final class style {
        private style() {}
        public static int AppBaseTheme = 2131951627;
        public static int AppTheme = 2131951628;
        public static int Theme_ResonanceGrader = 2131952243;
    }

    public static final class xml {
        private xml() {}
        public static int backup_rules = 2132082688;
        public static int data_extraction_rules = 2132082689;
    }
}
