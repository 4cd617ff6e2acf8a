package com.talrivo.editing

import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import app.editing.listeners.TextEditWatcher
import app.listeners.ActionClickListener
import databinding.TextEditBinding

/**
 * The editor's text entry screen. It opens with the extra "text" (empty for a new text layer) and
 * returns the typed text under "textString" when done is tapped; back returns nothing.
 */
class TextEditActivity : AppCompatActivity() {
    lateinit var binding: TextEditBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TextEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.editText.addTextChangedListener(TextEditWatcher(this))
        binding.editText.setText(intent.getStringExtra("text") ?: "")
        binding.editText.setSelection(binding.editText.text.length)
        binding.editText.requestFocus()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        binding.doneScreenImage.setOnClickListener(ActionClickListener(2, this))
    }

    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        finish()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
