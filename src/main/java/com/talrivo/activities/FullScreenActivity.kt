/*
 * Shows one image full screen in a zoomable view with the title bar, status bar and navigation bar
 * hidden. The image path comes from the "path" extra of the launching intent. Tapping the image
 * returns RESULT_OK with an empty intent and closes the activity through its exit transition.
 */
package com.talrivo.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import app.asset.FileUtils
import com.talrivo.R
import com.talrivo.views.TouchImageView

class FullScreenActivity : BaseShareActivity() {

	var imagePath: String? = ""

	public override fun onCreate(savedInstanceState: Bundle?) {


		requestWindowFeature(Window.FEATURE_NO_TITLE)
		super.onCreate(savedInstanceState)

		window.setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN
		)
		window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
				or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
				or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

		setContentView(R.layout.activity_fullpreview)


		// A missing extras bundle or "path" entry fails a non-null assertion; the exception is
		// only logged, and the layout stays on screen with no image and no tap handler.
		try {
			val bundle = intent.extras
			imagePath = bundle!!.getString("path")
			FileUtils.findPreviewPath(imagePath!!)

			findViewById<TouchImageView>(R.id.fullImageView).setImageURI(Uri.parse(imagePath))
			findViewById<TouchImageView>(R.id.fullImageView).isSelected = true
			findViewById<TouchImageView>(R.id.fullImageView).setOnClickListener {
                setResult(RESULT_OK, Intent())
                finishAfterTransition()
            }
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}
}
