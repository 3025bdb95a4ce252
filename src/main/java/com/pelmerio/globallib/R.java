package com.pelmerio.globallib;

public final class R
{
	public static final class attr
	{
		public static final int majorWeight=0x7f010000;
		public static final int minorWeight=0x7f010001;
	}
	public static final class color
	{
		public static final int dialog_container=0x7f040000;
		
		public static final int button_default_light=0x7f04000a;
		public static final int button_default_text_light=0x7f04000b;
		
		public static final int tab_bg_selector=0x7f04000d;
		public static final int tab_text_selector=0x7f04000e;
	}
	public static final class drawable
	{
		public static final int	ic_launcher=0x7f02000f;
		
		public static final int progress_bar=0x7f02002d;
		
		public static final int preloader_spinner=0x7f020022;
		public static final int preloader_spinner1=0x7f020023;
		public static final int preloader_spinner2=0x7f020025;
		public static final int preloader_spinner3=0x7f020026;
		public static final int preloader_spinner4=0x7f020027;
		public static final int preloader_spinner5=0x7f020028;
		public static final int preloader_spinner6=0x7f020029;
		public static final int preloader_spinner7=0x7f02002a;
		public static final int preloader_spinner8=0x7f02002b;
		public static final int preloader_spinner9=0x7f02002c;
		public static final int preloader_spinner10=0x7f020024;
		
		public static final int dialog_header=0x7f02000d;
		public static final int dialog_background=0x7f02000c;
		
		public static final int tab_bg_selected=0x7f020030;
		public static final int tab_bg_unselected=0x7f020031;
		
		public static final int button_light_normal=0x7f020007;
		public static final int button_light_focused=0x7f020006;
		public static final int button_light_pressed=0x7f020008;

		public static final int icon_dg_error=0x7f020016;
		public static final int icon_dg_info=0x7f020017;
		public static final int icon_dg_question=0x7f020018;
		public static final int icon_dg_warning=0x7f020019;
		
		public static final int datetime_picker_tab=0x7f02000a;
		public static final int datetime_picker_tab_active=0x7f02000b;
	}
	
	public static final class id
	{
		public static final int	IVIcon=0x7f080001;
		public static final int	TVTitle=0x7f080002;
		public static final int	LLContent=0x7f080003;
		public static final int	TVMessage=0x7f080004;
		public static final int LLFooter=0x7f080005;
		public static final int	BTPositive=0x7f080006;
		public static final int	BTNegative=0x7f080007;
		public static final int	BTNeutral=0x7f080008;

		public static final int LLTabs=0x7f08003b;

		public static final int TVPercent=0x7f080026;
		public static final int PBHorizontalBar=0x7f08006e;

		public static final int RBCheckItem=0x7f080054;

		public static final int IVIconLeft=0x7f080055;
		public static final int IVIconRight=0x7f080057;
		public static final int TVText=0x7f080056;
		public static final int PBSpinner=0x7f08006f;

		public static final int TVDate=0x7f08003c;
		public static final int TVTime=0x7f08003d;
		public static final int DatePicker=0x7f08003e;
		public static final int TimePicker=0x7f08003f;

		public static final int TVCounter=0x7f080071;

		public static final int TVDescription=0x7f080046;

		public static final int LLContainer=0x7f08006c;
		public static final int RLContent=0x7f08006d;
		public static final int RLInfoBox=0x7f080070;
	}
	public static final class layout
	{
		public static final int advanced_dialog=0x7f030001;
		public static final int menu_dialog_list_item=0x7f030016;
		public static final int preloader_dialog=0x7f030019;
		
		public static final int datetime_picker=0x7f03000b;

		public static final int tab_indicator=0x7f03001c;
		public static final int tab_separator=0x7f03001d;
	}
	public static final class string
	{
		public static final int	dev_name=0x7f050000;
		public static final int	dev_site=0x7f050001;
		public static final int dev_email=0x7f050002;
		public static final int sim=0x7f050003;
		public static final int nao=0x7f050004;
		public static final int cancelar=0x7f050005;
		public static final int ok=0x7f050006;
		public static final int remover=0x7f050007;
		public static final int pergunta=0x7f050008;
		public static final int atencao=0x7f050009;
		public static final int data=0x7f05000a;
		public static final int hora=0x7f05000b;

		public static final int copiando_arquivos=0x7f05000c;
	}
	public static final class styleable
	{
		public static final int[] WeightedLinearLayout={0x7f010000,0x7f010001};
		public static final int WeightedLinearLayout_majorWeight=0;
		public static final int WeightedLinearLayout_minorWeight=1;
	}
	public static final class style
	{
		public static final int	AdvancedDialog=0x7f060000;
		public static final int	AdvancedDialog_Icon=0x7f060003;
		public static final int	AdvancedDialog_Title=0x7f060002;
		public static final int	AdvancedDialog_Message=0x7f060001;
		public static final int	AdvancedDialog_Button=0x7f060004;
		public static final int AdvancedDialog_Container=0x7f060005;
		public static final int AdvancedDialog_Content=0x7f060006;
		public static final int AdvancedDialog_Footer=0x7f060007;
		public static final int AdvancedDialog_Header=0x7f060008;
		public static final int Hyperlink=0x7f060009;
	}
}
