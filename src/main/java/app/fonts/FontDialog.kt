/*
 * Shows an AlertDialog for editing a short text with a chosen font and bold, italic, underline and
 * strikethrough toggles, and previews the result live in the EditText. show() inflates the layout,
 * binds the lateinit views, sets the toggles from its arguments and fills the spinner from
 * TypefaceStore. It then creates the dialog and sets up the EditText. applyStyle() rebuilds the
 * preview from the toggles' activated state. loadFonts(), applyStyle() and hideKeyboard() read
 * lateinit views, so they work only after show() has run.
 */
package app.fonts

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.net.Uri
import android.text.InputFilter
import android.text.InputType
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Spinner
import metadata.constant.TypefaceStore
import app.ui.ClickHandler
import app.ui.FocusHandler
import app.ui.HideKeyboardTouchListener
import app.dialogs.DialogClickHandler
import app.dialogs.NegativeClickListener
import app.layer2.CancelListener
import app.settings.panel.DismissDispatcher

class FontDialog(val context: ContextThemeWrapper) {

    /**
     * Holds the last created dialog; show() returns early while it is still showing, so only one
     * copy is open at a time.
     */
    var dialog: AlertDialog? = null
    lateinit var mEditText: EditText

    lateinit var mBoldView: View
    lateinit var mItalicView: View
    lateinit var mUnderlineView: View
    lateinit var mStrikethroughView: View

    lateinit var mFontSpinner: Spinner
    lateinit var mFontAdapter: FontListAdapter
    /**
     * The adapter wraps this same list object, so loadFonts() refills it in place and then
     * notifies the adapter instead of replacing the reference.
     */
    lateinit var mTypefaceDataList: ArrayList<FontItem>

    var actionButton: View? = null
    /**
     * Read only inside show(), so it must be set before show() is called; when it is null the
     * action button is hidden.
     */
    var actionListener: View.OnClickListener? = null

    var initialized = false

    /**
     * Filled lazily in show(); hideKeyboard() looks up its own manager instead of using this
     * field.
     */
    var inputMethodManager: InputMethodManager? = null

    fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Closes the keyboard on whatever window holds the EditText; the flags value 0 requests no
        // special hide behaviour.
        imm.hideSoftInputFromWindow(mEditText.windowToken, 0)
    }

    // Typeface style: NORMAL, BOLD, ITALIC or BOLD_ITALIC.
    fun getSelectedStyle(): Int {
        // Only bold and italic form the Typeface style; underline and strikethrough are paint
        // flags applied separately in applyStyle().
        val bold = mBoldView.isActivated
        val italic = mItalicView.isActivated
        return when {
            bold && italic -> Typeface.BOLD_ITALIC
            bold -> Typeface.BOLD
            italic -> Typeface.ITALIC
            else -> Typeface.NORMAL
        }
    }

    fun applyStyle() {
        val style = getSelectedStyle()
        val paint = mEditText.paint
        // Underline and strike-through are paint flags rather than typeface styles, so they are
        // set directly on the EditText's paint.
        paint.isUnderlineText = mUnderlineView.isActivated
        paint.isStrikeThruText = mStrikethroughView.isActivated
        // Derives a styled variant of the current family; passing the style again lets the view
        // fake any bold or italic the family lacks.
        mEditText.setTypeface(Typeface.create(mEditText.typeface, style), style)
        val tf = mEditText.typeface
        // Force a real bold weight when the font only fakes bold.
        if (tf.isBold && tf.weight < 700) {
            // Example: a bold-flagged typeface of weight 400 is rebuilt at weight 700, with its
            // italic flag kept.
            mEditText.typeface = Typeface.create(mEditText.typeface, 700, mEditText.typeface.isItalic)
        }
        // Changing paint flags alone does not relayout the view, so a layout and redraw are
        // forced, but only when none is already pending.
        if (!mEditText.isLayoutRequested) {
            mEditText.requestLayout()
            mEditText.invalidate()
        }
    }

    /**
     * Refreshes the font list from the store; if the store has a last imported URI, that font is
     * selected and previewed, otherwise the current selection stays.
     */
    fun loadFonts() {
        val manager = TypefaceStore.getInstance(context)
        mTypefaceDataList.clear()
        mTypefaceDataList.addAll(manager.getTypefaceDataList())
        mFontAdapter.notifyDataSetChanged()
        val uri = manager.lastImportedUri
        if (uri != null) {
            // The URI is matched against each font's src string; with no match indexOfFont gives
            // 0, so the first font is chosen.
            mFontSpinner.setSelection(mFontAdapter.indexOfFont(uri.toString()))
            val selected = mFontAdapter.getItem(mFontAdapter.indexOfFont(uri.toString()))
            mEditText.typeface = selected?.typeface
            applyStyle()
            return
        }
    }

    fun show(
        callback: TextStyleListener?,
        currentText: String?,
        bold: Boolean,
        italic: Boolean,
        underline: Boolean,
        strikethrough: Boolean,
        fontSource: String?
    ) {
        if (dialog?.isShowing == true) return

        if (inputMethodManager == null) {
            inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        }

        val view = LayoutInflater.from(context).inflate(R.layout.font_dialog, null)
        // The !! makes a missing view id fail at once; the action button uses no !! because it may
        // be absent from the layout.
        mEditText = view.findViewById(R.id.font_dialog_text)!!
        mBoldView = view.findViewById(R.id.font_bold)!!
        mItalicView = view.findViewById(R.id.font_italic)!!
        mUnderlineView = view.findViewById(R.id.font_underline)!!
        mStrikethroughView = view.findViewById(R.id.font_strikethrough)!!
        mFontSpinner = view.findViewById(R.id.font_spinner)!!
        actionButton = view.findViewById(R.id.font_action_button)

        val clickHandler = ClickHandler(15, this)
        mBoldView.setOnClickListener(clickHandler)
        mItalicView.setOnClickListener(clickHandler)
        mUnderlineView.setOnClickListener(clickHandler)
        mStrikethroughView.setOnClickListener(clickHandler)

        // The toggles are set before applyStyle() runs at the end of show(), so the first preview
        // matches the caller's style.
        mBoldView.isActivated = bold
        mItalicView.isActivated = italic
        mUnderlineView.isActivated = underline
        mStrikethroughView.isActivated = strikethrough

        val manager = TypefaceStore.getInstance(context)
        mTypefaceDataList = manager.getTypefaceDataList()
        mFontAdapter = FontListAdapter(this, context, mTypefaceDataList)
        mFontSpinner.adapter = mFontAdapter

        mFontSpinner.setOnTouchListener(HideKeyboardTouchListener(this))
        // Kind 0 sends selections to the dialog branch, which restyles the EditText with the
        // chosen font.
        mFontSpinner.onItemSelectedListener = FontSelectionListener(0, this)

        // With no source the spinner keeps its default position; an unmatched source falls back to
        // index 0.
        if (fontSource != null) {
            mFontSpinner.setSelection(mFontAdapter.indexOfFont(fontSource))
        }

        val action = actionButton
        if (action != null) {
            action.setOnClickListener(actionListener)
            action.visibility = if (actionListener != null) View.VISIBLE else View.GONE
        }

        val builder = AlertDialog.Builder(context).apply {
            setView(view)
            setPositiveButton(R.string.font_ok, DialogClickHandler(4, this@FontDialog))
            setNegativeButton(R.string.font_cancel, NegativeClickListener(7))
            setOnCancelListener(CancelListener(1, this@FontDialog))
            // Inside apply, this is the builder, so the dialog instance is passed as
            // this@FontDialog.
            setOnDismissListener(DismissDispatcher(1, this@FontDialog, callback))
        }

        dialog = builder.create()
        dialog?.apply {
            // Dialog buttons exist only after show(), so getButton is called after it.
            show()
            val okButton = getButton(DialogInterface.BUTTON_POSITIVE)
            // OK starts enabled only for non-empty initial text; null or "" disables it.
            okButton?.isEnabled = currentText != null && currentText.isNotEmpty()
            // -1 is WindowManager.LayoutParams.MATCH_PARENT, which makes the dialog window as wide
            // as it can be.
            window?.attributes?.width = -1
        }

        mEditText.apply {
            setText(currentText)
            setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
            setFocusable(View.FOCUSABLE)
            setFocusableInTouchMode(true)
            setOnFocusChangeListener(FocusHandler(2, this@FontDialog))
            setOnClickListener(EditTextClickListener())
            // LengthFilter caps the text at 20 characters.
            setFilters(arrayOf<InputFilter>(InputCharFilter(), InputFilter.LengthFilter(20)))
            addTextChangedListener(ByteLimitFilter(0, this@FontDialog))
        }

        // Runs after the text is set, so the preview shows the initial toggles and font.
        applyStyle()
        mEditText.requestFocus()
    }
}
