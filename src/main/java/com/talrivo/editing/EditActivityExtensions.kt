/*
 * Posts an EditModeTask for contentData on the main panel, run after 100 ms.
 */
package com.talrivo.editing

import com.talrivo.pojos.Data
import app.editing.listeners.EditModeTask

fun EditActivity.postEditModeTask(contentData: Data){
    this.binding.mainPanel.postDelayed(EditModeTask(contentData,this), 100)
}
