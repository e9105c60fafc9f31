/*
 * Opens a single image from a file path in a zoomable viewer that closes itself when the user
 * swipes it away. The path comes from the "path" intent extra, the image is decoded from disk into
 * the ImageView, and then Loupe is attached to that ImageView inside its container. Views must be
 * bound before loading and before Loupe is created, which is the order onCreate follows.
 */
package com.draverio.draverio.activities

import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.igreenwood.loupe.Loupe
import com.draverio.draverio.R

import java.io.File

class LoupeImageViewer : AppCompatActivity() {
    private lateinit var imageView: ImageView
    var filePath : String = ""
    lateinit var container : RelativeLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loupe_image_viewer)
        getExtras()
        initialLayout()
        loadImage()
        initialLoupe()
    }

    /**
     * When extras exist, "path" must be present, because the non-null assertion throws otherwise;
     * without extras filePath keeps its default.
     */
    fun getExtras() {
        if(this.intent.extras != null){
            filePath = this.intent.extras!!.getString("path")!!
        }
    }

    fun initialLayout() {
        imageView = findViewById(R.id.image)
        container = findViewById(R.id.container)
    }

    fun loadImage() {
        val imgFile = File(filePath)
        if (imgFile.exists()) {
            val myBitmap = BitmapFactory.decodeFile(imgFile.absolutePath)
            imageView.setImageBitmap(myBitmap)
        }
    }

    /**
     * Loupe handles zoom and drag on the image; only the dismiss callback acts, finishing the
     * activity, and the other three callbacks do nothing.
     */
    fun initialLoupe() {
        Loupe.create(imageView,container)
        {
            setOnViewTranslateListener(object :Loupe.OnViewTranslateListener{
                override fun onDismiss(view: ImageView) {
                    finish()
                }
                override fun onRestore(view: ImageView) {
                }
                override fun onStart(view: ImageView) {
                }
                override fun onViewTranslate(view: ImageView, amount: Float) {
                }
            })
        }
    }
}
