/*
 * Builds and shows themed modal dialogs from a custom layout instead of the platform alert dialog.
 * The nested Builder collects a title, a message or custom content view, an icon and up to three
 * button labels with their listeners. Its create() then inflates the layout, hides whatever was
 * not set, and wires each button to call its listener and dismiss. The static show helpers go
 * through build(), which maps a button-set code to localized labels and turns platform button
 * clicks into RESULT_* codes for the caller's OnClickListener. The helpers differ only in the icon
 * drawable.
 */
package com.pelmerio.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmerio.globallib.R;

public class AdvancedDialog extends Dialog {
    /**
     * Button-set codes for build(). They are compared by equality, so they cannot be combined as
     * bit flags. Any other value yields a dialog with no buttons and a hidden footer.
     */
    public static final int BUTTON_OK        = 0x1;
    public static final int BUTTON_YESNO     = 0x2;
    public static final int BUTTON_YESNOCANCEL = 0x3;
    public static final int BUTTON_OKCANCEL  = 0x4;
    /**
     * Result codes passed to OnClickListener. All four are distinct, and RESULT_CANCEL comes both
     * from the OK/Cancel negative button and from the Yes/No/Cancel neutral button.
     */
    public static final int RESULT_OK = 0x1;
    public static final int RESULT_CANCEL = 0x0;
    public static final int RESULT_NO = -1;
    public static final int RESULT_YES = 0x2;

    /**
     * Receives one RESULT_* code per button press. The dialog dismisses itself after this call, so
     * the implementation does not need to.
     */
    public static interface OnClickListener {
        public void onClick(int result);
    }

    /**
     * Only subclasses can use this default-theme constructor; Builder.create() uses the
     * two-argument one with the AdvancedDialog style.
     */
    protected AdvancedDialog(Context context) {
        super(context);
    }

    public AdvancedDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * OK gives one positive button, and OK/Cancel adds a negative Cancel. Yes/No puts Yes on
     * positive and No on negative, and Yes/No/Cancel adds Cancel in the neutral slot. For example,
     * BUTTON_YESNOCANCEL with a No press reaches the listener as RESULT_NO (-1). A null listener
     * is allowed; the buttons then only close the dialog.
     */
    private static AdvancedDialog build(Context context, String titulo, int icone, String mensagem, int tipoBTN, final OnClickListener listener) {
        Builder adBuilder = new Builder(context);

        adBuilder.setTitle(titulo);
        adBuilder.setMessage(mensagem);
        adBuilder.setIcon(icone);

        if(tipoBTN == BUTTON_OK || tipoBTN == BUTTON_OKCANCEL) {
            adBuilder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    if( listener != null ) listener.onClick(RESULT_OK);
                }
            });

            if(tipoBTN == BUTTON_OKCANCEL) {
                adBuilder.setNegativeButton(context.getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if( listener != null ) listener.onClick(RESULT_CANCEL);
                    }
                });
            }
        }

        // The OK codes and the Yes/No codes never match the same value, so only one of the two
        // blocks fills the positive and negative slots.
        if(tipoBTN == BUTTON_YESNO || tipoBTN == BUTTON_YESNOCANCEL) {
            adBuilder.setPositiveButton(context.getString(R.string.sim), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    if( listener != null ) listener.onClick(RESULT_YES);
                }
            });
            adBuilder.setNegativeButton(context.getString(R.string.nao), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    if( listener != null ) listener.onClick(RESULT_NO);
                }
            });

            if(tipoBTN == BUTTON_YESNOCANCEL) {
                adBuilder.setNeutralButton(context.getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if( listener != null ) listener.onClick(RESULT_CANCEL);
                    }
                });
            }
        }

        return adBuilder.create();
    }

    /**
     * Builds and shows the dialog at once, and the caller keeps no handle to it. The Builder
     * default leaves it cancelable, and a cancel that bypasses the buttons reports no result to
     * evento.
     */
    public static void showInformation(Context context, String titulo, String mensagem, int tipoBTN, final OnClickListener evento) {
        AdvancedDialog alertDialog = build(context, titulo, R.drawable.icon_dg_info, mensagem, tipoBTN, evento);
        alertDialog.show();
    }

    public static void showWarning(Context context, String titulo, String mensagem, int tipoBTN, final OnClickListener evento) {
        AdvancedDialog alertDialog = build(context, titulo, R.drawable.icon_dg_warning, mensagem, tipoBTN, evento);
        alertDialog.show();
    }

    public static void showError(Context context, String titulo, String mensagem, int tipoBTN, final OnClickListener evento) {
        AdvancedDialog alertDialog = build(context, titulo, R.drawable.icon_dg_error, mensagem, tipoBTN, evento);
        alertDialog.show();
    }

    public static void showQuestion(Context context, String titulo, String mensagem, int tipoBTN, final OnClickListener evento) {
        AdvancedDialog alertDialog = build(context, titulo, R.drawable.icon_dg_question, mensagem, tipoBTN, evento);
        alertDialog.show();
    }


    /**
     * Collects settings in fields and inflates nothing until create(), so setters can be called in
     * any order and the last call for a field wins. Overloads taking an int resolve the string
     * resource immediately through the context.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String title;
        private View contentView;
        /**
         * Defaults to true in the constructor and is applied to the dialog in create().
         */
        private Boolean cancelable;
        /**
         * Drawable resource id. The default 0 makes create() collapse the icon view.
         */
        private int icon = 0;

        private String btPositiveText;
        private String btNegativeText;
        private String btNeutralText;

        /**
         * Read by the click handlers created in create(). A null listener leaves a button that
         * only dismisses.
         */
        DialogInterface.OnClickListener btPositiveClickListener;
        DialogInterface.OnClickListener btNegativeClickListener;
        DialogInterface.OnClickListener btNeutralClickListener;

        public Builder(Context context) {
            this.context = context;
            this.cancelable = true;
        }

        public Builder setMessage(String message){
            this.message = message;
            return this;
        }

        public Builder setMessage(int msgResId) {
            this.message = context.getString(msgResId);
            return this;
        }

        public Builder setTitle(int titleResId) {
            this.title = context.getString(titleResId);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public Boolean getCancelable() {
            return cancelable;
        }

        /**
         * Unlike the other setters this returns void, so it cannot be chained.
         */
        public void setCancelable(Boolean cancelable) {
            this.cancelable = cancelable;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            this.btPositiveText = context.getString(positiveButtonText);
            this.btPositiveClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.btPositiveText = positiveButtonText;
            this.btPositiveClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            this.btNegativeText = context.getString(negativeButtonText);
            this.btNegativeClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.btNegativeText = negativeButtonText;
            this.btNegativeClickListener = listener;
            return this;
        }

        /**
         * Resolves the neutral button label from a string resource id.
         */
        public Builder setNeutralButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            this.btNeutralText = context.getString(negativeButtonText);
            this.btNeutralClickListener = listener;
            return this;
        }

        public Builder setNeutralButton(String neutralButtonText, DialogInterface.OnClickListener listener) {
            this.btNeutralText = neutralButtonText;
            this.btNeutralClickListener = listener;
            return this;
        }

        /**
         * Creates a new dialog and inflates a new layout on every call, so one Builder can produce
         * several independent dialogs sharing the same listeners.
         */
        public AdvancedDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AdvancedDialog dialog = new AdvancedDialog(context, R.style.AdvancedDialog);
            dialog.setCancelable(cancelable);

            // Inflated without a parent, so the MATCH_PARENT width and WRAP_CONTENT height are
            // supplied explicitly here.
            View layout = inflater.inflate(R.layout.advanced_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // A positive id is set as the icon view's background; otherwise the view is collapsed
            // with GONE so it takes no space.
            if(icon > 0)
                layout.findViewById(R.id.IVIcon).setBackgroundResource(icon);
            else
                layout.findViewById(R.id.IVIcon).setVisibility(View.GONE);

            ((TextView)layout.findViewById(R.id.TVTitle)).setText(title);

            // Becomes true once any button has text. If none do, the whole footer row is hidden
            // below.
            Boolean showFooter = false;

            Button btPositive = (Button)layout.findViewById(R.id.BTPositive);
            if(btPositiveText!=null) {
                showFooter = true;

                btPositive.setText(btPositiveText);
                // The listener runs before dismiss, so it sees the dialog still showing. It
                // receives the platform BUTTON_POSITIVE constant as which, which the build()
                // handlers ignore.
                btPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(btPositiveClickListener!=null)
                            btPositiveClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

                        dialog.dismiss();
                    }
                });
            }
            else {
                // Each button without text is collapsed independently, so an OK-only dialog shows
                // just this one.
                btPositive.setVisibility(View.GONE);
            }

            Button btNegative = (Button)layout.findViewById(R.id.BTNegative);
            if(btNegativeText!=null) {
                showFooter = true;

                btNegative.setText(btNegativeText);
                btNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(btNegativeClickListener!=null)
                            btNegativeClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);

                        dialog.dismiss();
                    }
                });
            }
            else {
                btNegative.setVisibility(View.GONE);
            }

            Button btNeutral = (Button)layout.findViewById(R.id.BTNeutral);
            if(btNeutralText!=null) {
                showFooter = true;

                btNeutral.setText(btNeutralText);
                btNeutral.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(btNeutralClickListener!=null)
                            btNeutralClickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);

                        dialog.dismiss();
                    }
                });
            }
            else {
                btNeutral.setVisibility(View.GONE);
            }

            if(!showFooter) {
                layout.findViewById(R.id.LLFooter).setVisibility(View.GONE);
            }

            // A message takes priority: when both a message and a content view are set, the
            // content view is never added. With neither set, the message view keeps whatever text
            // the layout defines.
            if( message != null )
                ((TextView)layout.findViewById(R.id.TVMessage)).setText(message);
            else if (contentView != null) {
                // The layout's own children of LLContent are removed, so the custom view replaces
                // them entirely.
                LinearLayout llContent = ((LinearLayout)layout.findViewById(R.id.LLContent));
                llContent.removeAllViews();
                llContent.addView(contentView);
            }

            dialog.setContentView(layout);
            return dialog;
        }
    }
}
