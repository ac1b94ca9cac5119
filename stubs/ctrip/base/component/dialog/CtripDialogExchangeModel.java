/*
 * Stand-in for the host platform's dialog description: kind, tag, texts and how it may be closed.
 * Built with CtripDialogExchangeModelBuilder and shown with CtripDialogManager.showDialogFragment.
 */
package ctrip.base.component.dialog;

public class CtripDialogExchangeModel {
    CtripDialogType dialogType;
    /** Fragment tag of the dialog and the tag handed to the button callbacks. */
    String tag;
    String dialogTitle;
    String dialogContext;
    String postiveText;
    String negativeText;
    String singleText;
    /** Closed by the back key. */
    boolean backable = true;
    /** Closed by a tap on the space around the dialog. */
    boolean spaceable = false;
    boolean hasTitle = true;

    private CtripDialogExchangeModel() {
    }

    public static class CtripDialogExchangeModelBuilder {
        private final CtripDialogExchangeModel model = new CtripDialogExchangeModel();

        public CtripDialogExchangeModelBuilder(CtripDialogType dialogType, String tag) {
            model.dialogType = dialogType;
            model.tag = tag;
        }

        public CtripDialogExchangeModelBuilder setTag(String tag) {
            model.tag = tag;
            return this;
        }

        public CtripDialogExchangeModelBuilder setDialogTitle(String dialogTitle) {
            model.dialogTitle = dialogTitle;
            return this;
        }

        public CtripDialogExchangeModelBuilder setDialogContext(String dialogContext) {
            model.dialogContext = dialogContext;
            return this;
        }

        public CtripDialogExchangeModelBuilder setPostiveText(String postiveText) {
            model.postiveText = postiveText;
            return this;
        }

        public CtripDialogExchangeModelBuilder setNegativeText(String negativeText) {
            model.negativeText = negativeText;
            return this;
        }

        public CtripDialogExchangeModelBuilder setSingleText(String singleText) {
            model.singleText = singleText;
            return this;
        }

        public CtripDialogExchangeModelBuilder setBackable(boolean backable) {
            model.backable = backable;
            return this;
        }

        public CtripDialogExchangeModelBuilder setSpaceable(boolean spaceable) {
            model.spaceable = spaceable;
            return this;
        }

        public CtripDialogExchangeModelBuilder setHasTitle(boolean hasTitle) {
            model.hasTitle = hasTitle;
            return this;
        }

        public CtripDialogExchangeModel creat() {
            return model;
        }
    }
}
