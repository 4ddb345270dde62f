/*
 * Holds int ids as named public static final fields, so other code can refer to each view, layout
 * or widget by name instead of by number. Most fields get their value in the declaration, which
 * makes them compile-time constants that javac copies into every class that reads them. The rest
 * are blank finals that get their values in the static initializer at the end, so callers read
 * them at run time. The values run from 2131361792 for ALT to 2131362378 for year_picker and
 * generally rise by one from each name to the next in ASCII order. The class has no methods; its
 * only code is the static block that runs when the class is initialized.
 */
package com.telvonor.money.plan;

// Resource ids of the app's views, layouts and library widgets.
public final class ViewIdentifiers {
  /**
   * Names in capitals come first because uppercase letters sort before lowercase ones in ASCII.
   * ALT holds the lowest value, 2131361792, and TOP_START closes this run at 2131361801, nine
   * higher. Like every field given a value in its declaration, ALT is a constant expression, so it
   * can be a case label in a switch over an id, and reading it from another class does not
   * initialize ViewIdentifiers.
   */
  public static final int ALT = 2131361792;

  public static final int BOTTOM_END = 2131361793;

  public static final int BOTTOM_START = 2131361794;

  public static final int CTRL = 2131361795;

  public static final int FUNCTION = 2131361796;

  public static final int META = 2131361797;

  public static final int SHIFT = 2131361798;

  public static final int SYM = 2131361799;

  public static final int TOP_END = 2131361800;

  public static final int TOP_START = 2131361801;

  public static final int accessibility_action_clickable_span = 2131361802;

  /**
   * The suffixes sort as text, not as numbers, so the values do not follow the suffix. _0 is
   * 2131361803, _1 is 2131361804, and then _10 through _19 come before _2. Adding N to
   * accessibility_custom_action_0 therefore does not give action N: 2131361803 + 2 = 2131361805,
   * which is accessibility_custom_action_10, while accessibility_custom_action_2 is 2131361815.
   */
  public static final int accessibility_custom_action_0 = 2131361803;

  public static final int accessibility_custom_action_1 = 2131361804;

  public static final int accessibility_custom_action_10 = 2131361805;

  public static final int accessibility_custom_action_11 = 2131361806;

  public static final int accessibility_custom_action_12 = 2131361807;

  public static final int accessibility_custom_action_13 = 2131361808;

  public static final int accessibility_custom_action_14 = 2131361809;

  public static final int accessibility_custom_action_15 = 2131361810;

  public static final int accessibility_custom_action_16 = 2131361811;

  public static final int accessibility_custom_action_17 = 2131361812;

  public static final int accessibility_custom_action_18 = 2131361813;

  public static final int accessibility_custom_action_19 = 2131361814;

  public static final int accessibility_custom_action_2 = 2131361815;

  public static final int accessibility_custom_action_20 = 2131361816;

  public static final int accessibility_custom_action_21 = 2131361817;

  public static final int accessibility_custom_action_22 = 2131361818;

  public static final int accessibility_custom_action_23 = 2131361819;

  public static final int accessibility_custom_action_24 = 2131361820;

  public static final int accessibility_custom_action_25 = 2131361821;

  public static final int accessibility_custom_action_26 = 2131361822;

  public static final int accessibility_custom_action_27 = 2131361823;

  public static final int accessibility_custom_action_28 = 2131361824;

  public static final int accessibility_custom_action_29 = 2131361825;

  public static final int accessibility_custom_action_3 = 2131361826;

  public static final int accessibility_custom_action_30 = 2131361827;

  public static final int accessibility_custom_action_31 = 2131361828;

  public static final int accessibility_custom_action_4 = 2131361829;

  public static final int accessibility_custom_action_5 = 2131361830;

  public static final int accessibility_custom_action_6 = 2131361831;

  public static final int accessibility_custom_action_7 = 2131361832;

  public static final int accessibility_custom_action_8 = 2131361833;

  public static final int accessibility_custom_action_9 = 2131361834;

  /**
   * '0' (48) sorts before '_' (95), so action0 at 2131361835 comes directly before action_bar at
   * 2131361836, even though a human reading the list might place it elsewhere.
   */
  public static final int action0 = 2131361835;

  public static final int action_bar = 2131361836;

  public static final int action_bar_activity_content = 2131361837;

  public static final int action_bar_container = 2131361838;

  public static final int action_bar_root = 2131361839;

  public static final int action_bar_spinner = 2131361840;

  public static final int action_bar_subtitle = 2131361841;

  public static final int action_bar_title = 2131361842;

  public static final int action_container = 2131361843;

  public static final int action_context_bar = 2131361844;

  public static final int action_divider = 2131361845;

  public static final int action_image = 2131361846;

  public static final int action_menu = 2131361847;

  public static final int action_menu_divider = 2131361848;

  public static final int action_menu_presenter = 2131361849;

  public static final int action_mode_bar = 2131361850;

  public static final int action_mode_bar_stub = 2131361851;

  public static final int action_mode_close_button = 2131361852;

  public static final int action_text = 2131361853;

  public static final int actions = 2131361854;

  public static final int activity_chooser_view_content = 2131361855;

  public static final int activity_main = 2131361856;

  public static final int add = 2131361857;

  public static final int adjust_height = 2131361858;

  public static final int adjust_width = 2131361859;

  /**
   * Declared without an initializer, so Java requires exactly one assignment on every path through
   * the static block. It gets none here: a missing or doubled assignment below is a compile error.
   * Because it is not a constant variable, it cannot be a switch case label or an annotation
   * value. Reading it from another class triggers this class's initialization. Its value,
   * 2131361860, still fits the name order, one above adjust_width and one below alertTitle.
   */
  public static final int adsContainer;

  public static final int alertTitle = 2131361861;

  public static final int all = 2131361862;

  public static final int always = 2131361863;

  public static final int async = 2131361864;

  public static final int auto = 2131361865;

  public static final int automatic = 2131361866;

  /**
   * Another blank final. Its value is 2131361867, between automatic (2131361866) and barrier
   * (2131361868). Whether a field is declared blank or with a value has no bearing on where its
   * number falls.
   */
  public static final int barChart;

  public static final int barrier = 2131361868;

  public static final int beginning = 2131361869;

  public static final int blocking = 2131361870;

  public static final int bottom = 2131361871;

  public static final int box_count = 2131361872;

  public static final int browser_actions_header_text = 2131361873;

  public static final int browser_actions_menu_item_icon = 2131361874;

  public static final int browser_actions_menu_item_text = 2131361875;

  public static final int browser_actions_menu_items = 2131361876;

  public static final int browser_actions_menu_view = 2131361877;

  public static final int btnChiaSe = 2131361878;

  public static final int btnDanhGia = 2131361879;

  public static final int btnLoadMoreApp = 2131361880;

  public static final int btnNoLoadMore = 2131361881;

  public static final int btnRetry = 2131361882;

  public static final int button = 2131361883;

  public static final int buttonImage = 2131361884;

  public static final int buttonPanel = 2131361885;

  public static final int cancel_action = 2131361886;

  public static final int cancel_button = 2131361887;

  public static final int center = 2131361888;

  public static final int center_horizontal = 2131361889;

  public static final int center_vertical = 2131361890;

  public static final int chains = 2131361891;

  public static final int checkbox = 2131361892;

  public static final int checked = 2131361893;

  public static final int chip = 2131361894;

  public static final int chip_group = 2131361895;

  public static final int chronometer = 2131361896;

  public static final int clamp = 2131361897;

  public static final int clear_text = 2131361898;

  public static final int clip_horizontal = 2131361899;

  public static final int clip_vertical = 2131361900;

  public static final int collapseActionView = 2131361901;

  public static final int color = 2131361902;

  public static final int com_facebook_body_frame = 2131361903;

  public static final int com_facebook_button_xout = 2131361904;

  public static final int com_facebook_device_auth_instructions = 2131361905;

  public static final int com_facebook_fragment_container = 2131361906;

  public static final int com_facebook_login_fragment_progress_bar = 2131361907;

  public static final int com_facebook_smart_instructions_0 = 2131361908;

  public static final int com_facebook_smart_instructions_or = 2131361909;

  public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131361910;

  public static final int com_facebook_tooltip_bubble_view_text_body = 2131361911;

  public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131361912;

  public static final int confirm_button = 2131361913;

  public static final int confirmation_code = 2131361914;

  /**
   * Blank final with value 2131361915, one above confirmation_code and one below
   * container_toolbar. Each value in this list is held by just one name. A new id must take a
   * number no other field holds, because any code that compares ids cannot tell two equal ones
   * apart.
   */
  public static final int container;

  public static final int container_toolbar = 2131361916;

  public static final int content = 2131361917;

  public static final int contentPanel = 2131361918;

  public static final int coordinator = 2131361919;

  public static final int custom = 2131361920;

  public static final int customPanel = 2131361921;

  public static final int cut = 2131361922;

  public static final int dark = 2131361923;

  public static final int date_picker_actions = 2131361924;

  public static final int decor_content_parent = 2131361925;

  public static final int default_activity_button = 2131361926;

  public static final int design_bottom_sheet = 2131361927;

  public static final int design_menu_item_action_area = 2131361928;

  public static final int design_menu_item_action_area_stub = 2131361929;

  public static final int design_menu_item_text = 2131361930;

  public static final int design_navigation_view = 2131361931;

  public static final int dialog_button = 2131361932;

  public static final int dimensions = 2131361933;

  public static final int direct = 2131361934;

  public static final int disableHome = 2131361935;

  public static final int display_always = 2131361936;

  public static final int divReminder;

  public static final int divider1 = 2131361938;

  /**
   * Blank final assigned 2131361939 in the static block. That keeps it between divider1
   * (2131361938) and drop (2131361940).
   */
  public static final int drawer_layout;

  public static final int drop = 2131361940;

  public static final int dropdown_menu = 2131361941;

  /**
   * Starts a run of twelve blank finals, edAmount through edWalletName, assigned 2131361942
   * through 2131361953 in the static block in this same order. For example, edEmail is the fourth
   * name and gets 2131361942 + 3 = 2131361945.
   */
  public static final int edAmount;

  public static final int edAmountLimit;

  public static final int edCategoryName;

  public static final int edEmail;

  public static final int edInterestRate;

  public static final int edName;

  public static final int edNewPassword1;

  public static final int edNewPassword2;

  public static final int edNote;

  public static final int edOldPassword;

  public static final int edPassword;

  public static final int edWalletName;

  /**
   * A constant even though the declarations just before it are blank. Being a compile-time
   * constant depends only on each field's own declaration. Its value 2131361954 follows
   * edWalletName because 'W' (87) sorts before 'i' (105).
   */
  public static final int edit_query = 2131361954;

  public static final int end = 2131361955;

  public static final int end_padder = 2131361956;

  public static final int enterAlways = 2131361957;

  public static final int enterAlwaysCollapsed = 2131361958;

  public static final int exitUntilCollapsed = 2131361959;

  public static final int expand_activities_button = 2131361960;

  public static final int expanded_menu = 2131361961;

  public static final int fabAdd;

  public static final int fade = 2131361963;

  public static final int fbLoginButton;

  public static final int fill = 2131361965;

  public static final int fillWithAnimation = 2131361966;

  public static final int fill_horizontal = 2131361967;

  public static final int fill_vertical = 2131361968;

  public static final int filled = 2131361969;

  public static final int filter_chip = 2131361970;

  public static final int fitToContents = 2131361971;

  public static final int fixed = 2131361972;

  public static final int forever = 2131361973;

  public static final int fragment_container = 2131361974;

  public static final int fragment_container_view_tag = 2131361975;

  public static final int fragment_navigation_drawer = 2131361976;

  public static final int fragment_report_container = 2131361977;

  public static final int ghost_view = 2131361978;

  public static final int ghost_view_holder = 2131361979;

  public static final int glide_custom_view_target_tag = 2131361980;

  public static final int gone = 2131361981;

  public static final int group_divider = 2131361982;

  public static final int groups = 2131361983;

  public static final int hideable = 2131361984;

  public static final int home = 2131361985;

  public static final int homeAsUp = 2131361986;

  public static final int horizontal = 2131361987;

  public static final int icon = 2131361988;

  public static final int icon_group = 2131361989;

  public static final int icon_only = 2131361990;

  public static final int ifRoom = 2131361991;

  public static final int image = 2131361992;

  public static final int imvAdd;

  public static final int imvAppIcon = 2131361994;

  public static final int imvAvatar;

  public static final int imvChart = 2131361996;

  public static final int imvCheck;

  public static final int imvClose;

  public static final int imvIcon;

  /**
   * imvIcon1 through imvIcon9 hold the nine consecutive values 2131362000 to 2131362008. So
   * imvIcon1 + (k - 1) equals imvIconk for k from 1 to 9; for k = 4 that is 2131362003, the value
   * of imvIcon4. One step further, imvIcon1 + 9 = 2131362009, which is imvIconItem, not a tenth
   * icon.
   */
  public static final int imvIcon1 = 2131362000;

  public static final int imvIcon2 = 2131362001;

  public static final int imvIcon3 = 2131362002;

  public static final int imvIcon4 = 2131362003;

  public static final int imvIcon5 = 2131362004;

  public static final int imvIcon6 = 2131362005;

  public static final int imvIcon7 = 2131362006;

  public static final int imvIcon8 = 2131362007;

  public static final int imvIcon9 = 2131362008;

  public static final int imvIconItem;

  public static final int imvInterger;

  public static final int imvIntro;

  public static final int imvLoading;

  public static final int imvNotification;

  /**
   * Blank final assigned 2131362014, directly below imvRight2 at 2131362015. imvRight + (k - 1)
   * therefore equals imvRightk for k from 2 to 9; for k = 8 that is 2131362021, the value of
   * imvRight8. imvRight itself is read at run time, so that sum is not a constant expression even
   * though its other operands are.
   */
  public static final int imvRight;

  public static final int imvRight2 = 2131362015;

  public static final int imvRight3 = 2131362016;

  public static final int imvRight4 = 2131362017;

  public static final int imvRight5 = 2131362018;

  public static final int imvRight6 = 2131362019;

  public static final int imvRight7 = 2131362020;

  public static final int imvRight8 = 2131362021;

  public static final int imvRight9 = 2131362022;

  public static final int imvShowNewPass1;

  public static final int imvShowNewPass2;

  public static final int imvShowOldPass;

  public static final int imvShowPass;

  public static final int imvTopLogo = 2131362027;

  public static final int imvType;

  public static final int imv_error = 2131362029;

  public static final int info = 2131362030;

  public static final int inline = 2131362031;

  public static final int invisible = 2131362032;

  public static final int italic = 2131362033;

  public static final int item_touch_helper_previous_elevation = 2131362034;

  public static final int labeled = 2131362035;

  public static final int large = 2131362036;

  public static final int largeLabel = 2131362037;

  /**
   * A constant, 2131362038, one below layoutAccount (2131362039), because 'i' sorts before 'u'. It
   * sits apart from the layout names that follow.
   */
  public static final int layoitAmount2 = 2131362038;

  public static final int layoutAccount;

  public static final int layoutAddMore;

  public static final int layoutAmoutLimit;

  public static final int layoutCenter = 2131362042;

  public static final int layoutChangeLanguage;

  public static final int layoutChart;

  public static final int layoutChooseCategory;

  public static final int layoutChooseCategoryIncome;

  public static final int layoutContent = 2131362047;

  public static final int layoutCurrency;

  public static final int layoutDanhgia = 2131362049;

  public static final int layoutDate;

  public static final int layoutDateEnd;

  public static final int layoutDebt;

  public static final int layoutEmail = 2131362053;

  public static final int layoutExpenseLimit;

  public static final int layoutExpirationDate = 2131362055;

  public static final int layoutFacebook;

  public static final int layoutGoogle;

  public static final int layoutInputPrompt;

  public static final int layoutInterestRate;

  public static final int layoutLanguage;

  public static final int layoutList;

  public static final int layoutLoading;

  public static final int layoutLoading2;

  public static final int layoutLoans;

  public static final int layoutLogin = 2131362065;

  public static final int layoutMoneySource;

  public static final int layoutMoneySourceRecieve;

  public static final int layoutMoneySourceTransfer;

  public static final int layoutNewPassword1 = 2131362069;

  public static final int layoutNewPassword2 = 2131362070;

  public static final int layoutNoTransaction;

  public static final int layoutNote;

  public static final int layoutNotice;

  public static final int layoutNotification;

  public static final int layoutOR = 2131362075;

  public static final int layoutOldPassword = 2131362076;

  public static final int layoutPasscode;

  public static final int layoutPinCode = 2131362078;

  public static final int layoutRate;

  public static final int layoutRecuringPayment;

  public static final int layoutRemind;

  public static final int layoutReports;

  public static final int layoutRight1 = 2131362083;

  public static final int layoutSavingMoney;

  public static final int layoutSignOut;

  public static final int layoutSpedingPlan;

  public static final int layoutTop = 2131362087;

  /**
   * 'T' (84) sorts before '_' (95). So layoutType, a blank final assigned 2131362088, precedes the
   * constant layout_error at 2131362089.
   */
  public static final int layoutType;

  public static final int layout_error = 2131362089;

  public static final int left = 2131362090;

  public static final int light = 2131362091;

  public static final int line1 = 2131362092;

  public static final int line3 = 2131362093;

  public static final int listMode = 2131362094;

  public static final int list_item = 2131362095;

  public static final int loadingDialog;

  public static final int loadingFull;

  /**
   * Starts the blank finals mIndicatorDots through mToolbar, assigned 2131362098 to 2131362106.
   * main_content then follows at 2131362107, because the capital in mToolbar sorts before the 'a'
   * in main_content.
   */
  public static final int mIndicatorDots;

  public static final int mPinLockView;

  public static final int mProgressBar;

  public static final int mRecyclerView;

  public static final int mRecyclerView1;

  public static final int mRecyclerViewExpense;

  public static final int mRecyclerViewIncome;

  public static final int mSwipeRefreshLayout;

  public static final int mToolbar;

  public static final int main_content = 2131362107;

  public static final int masked = 2131362108;

  public static final int media_actions = 2131362109;

  public static final int message = 2131362110;

  public static final int middle = 2131362111;

  public static final int mini = 2131362112;

  public static final int mirror = 2131362113;

  public static final int month_grid = 2131362114;

  public static final int month_name = 2131362115;

  public static final int month_navigation_bar = 2131362116;

  public static final int month_navigation_fragment_toggle = 2131362117;

  public static final int month_navigation_next = 2131362118;

  public static final int month_navigation_previous = 2131362119;

  public static final int month_picker = 2131362120;

  public static final int month_title = 2131362121;

  public static final int mtrl_calendar_day_selector_frame = 2131362122;

  public static final int mtrl_calendar_days_of_week = 2131362123;

  public static final int mtrl_calendar_frame = 2131362124;

  public static final int mtrl_calendar_main_pane = 2131362125;

  public static final int mtrl_calendar_months = 2131362126;

  public static final int mtrl_calendar_selection_frame = 2131362127;

  public static final int mtrl_calendar_text_input_frame = 2131362128;

  public static final int mtrl_calendar_year_selector_frame = 2131362129;

  public static final int mtrl_card_checked_layer_id = 2131362130;

  public static final int mtrl_child_content_container = 2131362131;

  public static final int mtrl_internal_children_alpha_tag = 2131362132;

  public static final int mtrl_picker_fullscreen = 2131362133;

  public static final int mtrl_picker_header = 2131362134;

  public static final int mtrl_picker_header_selection_text = 2131362135;

  public static final int mtrl_picker_header_title_and_selection = 2131362136;

  public static final int mtrl_picker_header_toggle = 2131362137;

  public static final int mtrl_picker_text_input_date = 2131362138;

  public static final int mtrl_picker_text_input_range_end = 2131362139;

  public static final int mtrl_picker_text_input_range_start = 2131362140;

  public static final int mtrl_picker_title_text = 2131362141;

  public static final int multiply = 2131362142;

  public static final int navigation_header_container = 2131362143;

  public static final int never = 2131362144;

  public static final int never_display = 2131362145;

  public static final int noScroll = 2131362146;

  public static final int none = 2131362147;

  public static final int normal = 2131362148;

  public static final int notification_background = 2131362149;

  public static final int notification_main_column = 2131362150;

  public static final int notification_main_column_container = 2131362151;

  public static final int off = 2131362152;

  public static final int on = 2131362153;

  public static final int open_graph = 2131362154;

  public static final int outline = 2131362155;

  public static final int packed = 2131362156;

  public static final int page = 2131362157;

  public static final int pageIndicatorView = 2131362158;

  public static final int parallax = 2131362159;

  public static final int parent = 2131362160;

  public static final int parentPanel = 2131362161;

  public static final int parent_matrix = 2131362162;

  public static final int password_toggle = 2131362163;

  public static final int peekHeight = 2131362164;

  public static final int percent = 2131362165;

  public static final int pieChartExpense;

  public static final int pieChartIncome;

  public static final int pin = 2131362168;

  public static final int progressBar;

  public static final int progress_bar = 2131362170;

  public static final int progress_circular = 2131362171;

  public static final int progress_horizontal = 2131362172;

  public static final int radio = 2131362173;

  public static final int repeat = 2131362174;

  public static final int right = 2131362175;

  public static final int right_icon = 2131362176;

  public static final int right_side = 2131362177;

  public static final int rootPinCode;

  public static final int rootView;

  public static final int rounded = 2131362180;

  public static final int same_level = 2131362181;

  public static final int save_non_transition_alpha = 2131362182;

  public static final int save_overlay_view = 2131362183;

  public static final int scale = 2131362184;

  public static final int scale_down = 2131362185;

  public static final int screen = 2131362186;

  public static final int scroll = 2131362187;

  public static final int scrollIndicatorDown = 2131362188;

  public static final int scrollIndicatorUp = 2131362189;

  public static final int scrollView = 2131362190;

  public static final int scrollable = 2131362191;

  public static final int search_badge = 2131362192;

  public static final int search_bar = 2131362193;

  public static final int search_button = 2131362194;

  public static final int search_close_btn = 2131362195;

  public static final int search_edit_frame = 2131362196;

  public static final int search_go_btn = 2131362197;

  public static final int search_mag_icon = 2131362198;

  public static final int search_plate = 2131362199;

  public static final int search_src_text = 2131362200;

  public static final int search_voice_btn = 2131362201;

  public static final int section_label;

  public static final int select_dialog_listview = 2131362203;

  public static final int selected = 2131362204;

  public static final int shortcut = 2131362205;

  public static final int showCustom = 2131362206;

  public static final int showHome = 2131362207;

  public static final int showTitle = 2131362208;

  public static final int skipCollapsed = 2131362209;

  public static final int slide = 2131362210;

  public static final int small = 2131362211;

  public static final int smallLabel = 2131362212;

  public static final int snackbar_action = 2131362213;

  public static final int snackbar_text = 2131362214;

  public static final int snap = 2131362215;

  public static final int snapMargins = 2131362216;

  public static final int spacer = 2131362217;

  public static final int split_action_bar = 2131362218;

  public static final int spnCurrency;

  public static final int spread = 2131362220;

  public static final int spread_inside = 2131362221;

  public static final int src_atop = 2131362222;

  public static final int src_in = 2131362223;

  public static final int src_over = 2131362224;

  public static final int standard = 2131362225;

  public static final int start = 2131362226;

  public static final int status_bar_latest_event_content = 2131362227;

  public static final int stretch = 2131362228;

  public static final int submenuarrow = 2131362229;

  public static final int submit_area = 2131362230;

  public static final int swap = 2131362231;

  /**
   * The switch names mix both kinds of field. switch1 (2131362232), switchNotice (2131362234) and
   * switchRemind (2131362235) are blank finals set at run time, while switchExDate (2131362233)
   * between them is a compile-time constant. Only switchExDate can appear as a case label.
   */
  public static final int switch1;

  public static final int switchExDate = 2131362233;

  public static final int switchNotice;

  public static final int switchRemind;

  public static final int tabMode = 2131362236;

  public static final int tag_accessibility_actions = 2131362237;

  public static final int tag_accessibility_clickable_spans = 2131362238;

  public static final int tag_accessibility_heading = 2131362239;

  public static final int tag_accessibility_pane_title = 2131362240;

  public static final int tag_screen_reader_focusable = 2131362241;

  public static final int tag_transition_group = 2131362242;

  public static final int tag_unhandled_key_event_manager = 2131362243;

  public static final int tag_unhandled_key_listeners = 2131362244;

  public static final int test_checkbox_android_button_tint = 2131362245;

  public static final int test_checkbox_app_button_tint = 2131362246;

  public static final int text = 2131362247;

  public static final int text2 = 2131362248;

  public static final int textEnd = 2131362249;

  public static final int textSpacerNoButtons = 2131362250;

  public static final int textSpacerNoTitle = 2131362251;

  public static final int textStart = 2131362252;

  public static final int text_input_end_icon = 2131362253;

  public static final int text_input_start_icon = 2131362254;

  public static final int textinput_counter = 2131362255;

  public static final int textinput_error = 2131362256;

  public static final int textinput_helper_text = 2131362257;

  public static final int thinWorm = 2131362258;

  public static final int time = 2131362259;

  public static final int title = 2131362260;

  public static final int titleDividerNoCustom = 2131362261;

  public static final int title_template = 2131362262;

  public static final int toolbar_select;

  public static final int toolbar_title;

  public static final int toolbar_tranfer;

  public static final int top = 2131362266;

  public static final int topPanel = 2131362267;

  public static final int touch_outside = 2131362268;

  public static final int transition_current_scene = 2131362269;

  public static final int transition_layout_save = 2131362270;

  public static final int transition_position = 2131362271;

  public static final int transition_scene_layoutid_cache = 2131362272;

  public static final int transition_transform = 2131362273;

  /**
   * The tvAdd names show the same mix. tvAddMoreOption (2131362274) and tvAddNew (2131362275) are
   * blank, and tvAddTransaction at 2131362276 is a constant. The static block must assign only the
   * blank ones; assigning a constant field there does not compile.
   */
  public static final int tvAddMoreOption;

  public static final int tvAddNew;

  public static final int tvAddTransaction = 2131362276;

  public static final int tvAllTitle;

  public static final int tvAmount;

  public static final int tvAmount1;

  public static final int tvAmount2;

  public static final int tvBalance;

  public static final int tvBalanceTitle;

  public static final int tvCancel;

  public static final int tvCategory;

  public static final int tvCategoryIncome;

  public static final int tvChangeImage;

  public static final int tvChangePassword;

  public static final int tvCompare = 2131362288;

  public static final int tvContent = 2131362289;

  public static final int tvContinue;

  public static final int tvCreate;

  public static final int tvCreating;

  public static final int tvCurrency;

  public static final int tvCurrencyLimit;

  public static final int tvDate;

  public static final int tvDate1;

  public static final int tvDate2;

  public static final int tvDateCreate;

  public static final int tvDateCreateTitle;

  public static final int tvDateEnd;

  public static final int tvDateEndTitle = 2131362301;

  public static final int tvDateLabel;

  public static final int tvDateReminders;

  public static final int tvDateThanhToan;

  public static final int tvDebt;

  public static final int tvDebtLabel1 = 2131362306;

  public static final int tvDebtLabel2 = 2131362307;

  public static final int tvDelete;

  public static final int tvEmail;

  /**
   * tvError is blank and assigned 2131362310, and tvErrorMessage just after it is a constant at
   * 2131362311. Code that must treat either as a compile-time constant can do so only with the
   * second.
   */
  public static final int tvError;

  public static final int tvErrorMessage = 2131362311;

  public static final int tvExpense;

  public static final int tvExpenseReport;

  public static final int tvExpenseTitle;

  public static final int tvForgotPass;

  public static final int tvGotoLogin;

  public static final int tvIncomTitle;

  public static final int tvIncome;

  public static final int tvIncomeReport;

  public static final int tvInterestRate;

  public static final int tvInterestRateLabel;

  public static final int tvLabel1 = 2131362322;

  public static final int tvLoading;

  public static final int tvLoadingContent;

  public static final int tvLoans;

  public static final int tvMessage;

  public static final int tvMoneySource;

  public static final int tvMoneySourceRecieve;

  public static final int tvMoneySourceTransfer;

  public static final int tvName;

  /**
   * The suffix numbers skip, so they do not match offsets from tvName (2131362330). tvName2 is +1,
   * tvName3 is +2, tvName5 is +3 (2131362333), tvName7 is +4 and tvName8 is +5. Computing tvName +
   * 5 gives 2131362335, which is tvName8, not tvName5.
   */
  public static final int tvName2 = 2131362331;

  public static final int tvName3 = 2131362332;

  public static final int tvName5 = 2131362333;

  public static final int tvName7 = 2131362334;

  public static final int tvName8 = 2131362335;

  public static final int tvNewAccount;

  public static final int tvNote;

  public static final int tvRecurring;

  public static final int tvRegister1 = 2131362339;

  public static final int tvRegister2;

  public static final int tvReports;

  public static final int tvSave;

  public static final int tvSend;

  public static final int tvShowAll;

  public static final int tvSignIn;

  public static final int tvSourceOfMoney;

  public static final int tvTime;

  public static final int tvTitle;

  public static final int tvTop = 2131362349;

  public static final int tvTotal;

  public static final int tvTotalLabel = 2131362351;

  public static final int tvTransfer;

  public static final int tvType;

  public static final int tvUserName;

  public static final int tvValue;

  public static final int tvYourCurrency;

  public static final int tv_header;

  public static final int tv_item;

  /**
   * Lowercase 'd' (100) sorts after '_' (95). So tvdayLeft comes after tv_item (2131362358) at
   * 2131362359 instead of among the tvD names.
   */
  public static final int tvdayLeft = 2131362359;

  public static final int unchecked = 2131362360;

  public static final int uniform = 2131362361;

  public static final int unknown = 2131362362;

  public static final int unlabeled = 2131362363;

  public static final int up = 2131362364;

  public static final int useLogo = 2131362365;

  public static final int vertical = 2131362366;

  /**
   * Holds 2131362368, not 2131362367, because viewPass takes 2131362367 in name order even though
   * it is declared further down.
   */
  public static final int view_divider = 2131362368;

  public static final int view_offset_helper = 2131362369;

  /**
   * Declared after view_offset_helper, but its value 2131362367 lies between vertical (2131362366)
   * and view_divider (2131362368), because 'P' (80) sorts before '_' (95). Position in this file
   * does not set a field's number.
   */
  public static final int viewPass;

  public static final int visible = 2131362370;

  public static final int visible_removing_fragment_view_tag = 2131362371;

  public static final int wide = 2131362372;

  public static final int withText = 2131362373;

  public static final int worm = 2131362374;

  public static final int wrap = 2131362375;

  public static final int wrap_content = 2131362376;

  public static final int year_name = 2131362377;

  /**
   * The highest value here, 2131362378. It is 16121269 below Integer.MAX_VALUE (2147483647), so
   * adding a larger offset to any of these ids in int arithmetic wraps to a negative number
   * instead of failing.
   */
  public static final int year_picker = 2131362378;

  static {
    // Runs once, when the class is first initialized, and gives each blank final its only value.
    // Until it runs those fields hold 0, which only a read during this class's own initialization
    // could see, and nothing here makes such a read. The compile-time constants above need no code
    // here; their values are stored with the fields.
    adsContainer = 2131361860;
    barChart = 2131361867;
    container = 2131361915;
    divReminder = 2131361937;
    drawer_layout = 2131361939;
    edAmount = 2131361942;
    edAmountLimit = 2131361943;
    edCategoryName = 2131361944;
    edEmail = 2131361945;
    edInterestRate = 2131361946;
    edName = 2131361947;
    edNewPassword1 = 2131361948;
    edNewPassword2 = 2131361949;
    edNote = 2131361950;
    edOldPassword = 2131361951;
    edPassword = 2131361952;
    edWalletName = 2131361953;
    fabAdd = 2131361962;
    fbLoginButton = 2131361964;
    imvAdd = 2131361993;
    imvAvatar = 2131361995;
    imvCheck = 2131361997;
    imvClose = 2131361998;
    imvIcon = 2131361999;
    imvIconItem = 2131362009;
    imvInterger = 2131362010;
    imvIntro = 2131362011;
    imvLoading = 2131362012;
    imvNotification = 2131362013;
    imvRight = 2131362014;
    imvShowNewPass1 = 2131362023;
    imvShowNewPass2 = 2131362024;
    imvShowOldPass = 2131362025;
    imvShowPass = 2131362026;
    imvType = 2131362028;
    // The assignments follow the declaration order. No statement reads another field, so
    // reordering them leaves every result the same; only adding, dropping or duplicating a line
    // changes whether the class compiles.
    layoutAccount = 2131362039;
    layoutAddMore = 2131362040;
    layoutAmoutLimit = 2131362041;
    layoutChangeLanguage = 2131362043;
    layoutChart = 2131362044;
    layoutChooseCategory = 2131362045;
    layoutChooseCategoryIncome = 2131362046;
    layoutCurrency = 2131362048;
    layoutDate = 2131362050;
    layoutDateEnd = 2131362051;
    layoutDebt = 2131362052;
    layoutExpenseLimit = 2131362054;
    layoutFacebook = 2131362056;
    layoutGoogle = 2131362057;
    layoutInputPrompt = 2131362058;
    layoutInterestRate = 2131362059;
    layoutLanguage = 2131362060;
    layoutList = 2131362061;
    layoutLoading = 2131362062;
    layoutLoading2 = 2131362063;
    layoutLoans = 2131362064;
    layoutMoneySource = 2131362066;
    layoutMoneySourceRecieve = 2131362067;
    layoutMoneySourceTransfer = 2131362068;
    layoutNoTransaction = 2131362071;
    layoutNote = 2131362072;
    layoutNotice = 2131362073;
    layoutNotification = 2131362074;
    layoutPasscode = 2131362077;
    layoutRate = 2131362079;
    layoutRecuringPayment = 2131362080;
    layoutRemind = 2131362081;
    layoutReports = 2131362082;
    layoutSavingMoney = 2131362084;
    layoutSignOut = 2131362085;
    layoutSpedingPlan = 2131362086;
    layoutType = 2131362088;
    // loadingDialog gets 2131362096 and loadingFull 2131362097. They sit directly after the
    // constant list_item (2131362095), matching their place in name order.
    loadingDialog = 2131362096;
    loadingFull = 2131362097;
    mIndicatorDots = 2131362098;
    mPinLockView = 2131362099;
    mProgressBar = 2131362100;
    mRecyclerView = 2131362101;
    mRecyclerView1 = 2131362102;
    mRecyclerViewExpense = 2131362103;
    mRecyclerViewIncome = 2131362104;
    mSwipeRefreshLayout = 2131362105;
    mToolbar = 2131362106;
    pieChartExpense = 2131362166;
    pieChartIncome = 2131362167;
    progressBar = 2131362169;
    rootPinCode = 2131362178;
    rootView = 2131362179;
    section_label = 2131362202;
    spnCurrency = 2131362219;
    // switch1 is assigned 2131362232. The next value, 2131362233, belongs to the constant
    // switchExDate and so is not assigned here; switchNotice resumes at 2131362234.
    switch1 = 2131362232;
    switchNotice = 2131362234;
    switchRemind = 2131362235;
    toolbar_select = 2131362263;
    toolbar_title = 2131362264;
    toolbar_tranfer = 2131362265;
    tvAddMoreOption = 2131362274;
    tvAddNew = 2131362275;
    tvAllTitle = 2131362277;
    tvAmount = 2131362278;
    tvAmount1 = 2131362279;
    tvAmount2 = 2131362280;
    tvBalance = 2131362281;
    tvBalanceTitle = 2131362282;
    tvCancel = 2131362283;
    tvCategory = 2131362284;
    tvCategoryIncome = 2131362285;
    tvChangeImage = 2131362286;
    tvChangePassword = 2131362287;
    tvContinue = 2131362290;
    tvCreate = 2131362291;
    tvCreating = 2131362292;
    tvCurrency = 2131362293;
    tvCurrencyLimit = 2131362294;
    tvDate = 2131362295;
    tvDate1 = 2131362296;
    tvDate2 = 2131362297;
    tvDateCreate = 2131362298;
    tvDateCreateTitle = 2131362299;
    tvDateEnd = 2131362300;
    tvDateLabel = 2131362302;
    tvDateReminders = 2131362303;
    tvDateThanhToan = 2131362304;
    tvDebt = 2131362305;
    tvDelete = 2131362308;
    tvEmail = 2131362309;
    tvError = 2131362310;
    tvExpense = 2131362312;
    tvExpenseReport = 2131362313;
    tvExpenseTitle = 2131362314;
    tvForgotPass = 2131362315;
    tvGotoLogin = 2131362316;
    tvIncomTitle = 2131362317;
    tvIncome = 2131362318;
    tvIncomeReport = 2131362319;
    tvInterestRate = 2131362320;
    tvInterestRateLabel = 2131362321;
    tvLoading = 2131362323;
    tvLoadingContent = 2131362324;
    tvLoans = 2131362325;
    tvMessage = 2131362326;
    tvMoneySource = 2131362327;
    tvMoneySourceRecieve = 2131362328;
    tvMoneySourceTransfer = 2131362329;
    tvName = 2131362330;
    tvNewAccount = 2131362336;
    tvNote = 2131362337;
    tvRecurring = 2131362338;
    tvRegister2 = 2131362340;
    tvReports = 2131362341;
    tvSave = 2131362342;
    tvSend = 2131362343;
    tvShowAll = 2131362344;
    tvSignIn = 2131362345;
    tvSourceOfMoney = 2131362346;
    tvTime = 2131362347;
    tvTitle = 2131362348;
    tvTotal = 2131362350;
    tvTransfer = 2131362352;
    tvType = 2131362353;
    tvUserName = 2131362354;
    tvValue = 2131362355;
    tvYourCurrency = 2131362356;
    tv_header = 2131362357;
    tv_item = 2131362358;
    // The last assignment, though its value 2131362367 is lower than view_divider's. It only needs
    // to run once before any caller reads viewPass, and class initialization completes the whole
    // block before such a read returns.
    viewPass = 2131362367;
  }
}
