/*
 * Shows a captured image file full-size and lets the user either send it back to the calling
 * screen or cancel. onCreate reads the file from the launching intent first, then binds views,
 * applies the font from the application object, wires the buttons and finally decodes the file
 * into the ImageView. The file travels in and out under the same "image_file" extra, so the caller
 * gets back exactly the File it passed in when the user confirms.
 */
package com.draverio.draverio.activities

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.draverio.draverio.R
import com.draverio.draverio.classes.GlobalClass

import java.io.File

class ImagePreviewActivity : AppCompatActivity()  {
    lateinit var image: ImageView
    lateinit var btnSend: FloatingActionButton
    lateinit var btnBack: TextView
    lateinit var imageFile: File
    lateinit var globalClass: GlobalClass
    /**
     * Order matters: imageFile must be read before loading, and views must be bound before fonts
     * and listeners touch them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_preview)
        globalClass = application as GlobalClass
        getExtras()
        initialElements()
        initialFonts()
        setActionListener()
        loadImageInImageView(imageFile)
    }

    /**
     * Callers must supply a serializable File under "image_file", because onCreate uses imageFile
     * right after this.
     */
    fun getExtras() {
        val extras = intent.extras
        if(extras != null){
            imageFile = extras.getSerializable("image_file") as File
        }
    }


    fun initialElements() {
        image = findViewById(R.id.imageView)
        btnSend = findViewById(R.id.btn_send)
        btnBack = findViewById(R.id.toolbar_with_back_btn_back)
    }


    fun initialFonts() {
        btnBack.typeface = globalClass.typefaceMedium
    }

    fun setActionListener() {
        btnBack.setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
        // Returns RESULT_OK with the unchanged File, while the back button returns RESULT_CANCELED
        // with no data.
        btnSend.setOnClickListener {
            val returnIntent = Intent()
            returnIntent.putExtra("image_file", imageFile)
            setResult(RESULT_OK, returnIntent)
            finish()
        }
    }

    /**
     * A file that no longer exists is skipped, leaving the ImageView empty.
     */
    fun loadImageInImageView(imageFile: File) {
        if (imageFile.exists()) {
            val myBitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
            image.setImageBitmap(myBitmap)
        }
    }
}
