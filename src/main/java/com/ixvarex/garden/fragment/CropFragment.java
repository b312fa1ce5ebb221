/*
 * Loads the image at imagePath, downsampled to a fraction of the screen, into a CropImageView with
 * a fixed 16:9 frame, and writes the cropped result back over the same file as PNG. imagePath must
 * be set before onActivityCreated, which performs the load. cropSaved is reset on each activity
 * creation and becomes true only after a complete write, so callers can check isCropSaved to learn
 * whether the file now holds the crop.
 */
package com.ixvarex.garden.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.edmodo.cropper.CropImageView;
import com.ixvarex.garden.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class CropFragment extends AddLogFragment {

	public String imagePath;
	Bitmap croppedBitmap;
	Boolean cropSaved = false;	
	
	/**
	 * Doubles the sample size while both halved dimensions still exceed the request, so the result
	 * is a power of two. Example: a 4000x3000 image with a 540x480 request gives halves 2000 and
	 * 1500, then steps 1 to 2 to 4 and stops at 4, because 1500/4 = 375 is not above 480; the
	 * decoded image is 1000x750. An image already within the request returns 1.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;
	    
	    if(height > reqHeight || width > reqWidth){
	        int halfHeight = height/2;
	        int halfWidth = width/2;
	        
	        while ((halfHeight/inSampleSize) > reqHeight && (halfWidth/inSampleSize) > reqWidth){
	            inSampleSize *= 2;
	        }
	    }
	    return inSampleSize;	
	}

	/**
	 * Overwrites the source file with the crop, so the uncropped image is lost. If an exception is
	 * thrown, cropSaved keeps its earlier value.
	 */
	public void saveCroppedImage() {
		croppedBitmap = ((CropImageView) getView().findViewById(R.id.CropImageView)).getCroppedImage();		
		
        OutputStream outStream = null;
        File outFile = new File(imagePath);

        try {
            outStream = new FileOutputStream(outFile);
            // PNG is lossless, so Android ignores the quality argument of 85.
            croppedBitmap.compress(Bitmap.CompressFormat.PNG, 85, outStream);
            outStream.flush();
            outStream.close();
            cropSaved = true;
        }
        catch (Exception e) {
            e.printStackTrace();
            if (outStream != null) {
                try {
                    outStream.close();
                }
                catch (Exception closeError) {
                    closeError.printStackTrace();
                }
            }
        }		
	}
	
	public Bitmap decodeSampledBitmap(String pathName,
	        int reqWidth, int reqHeight) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
	
		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
	
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		// The second decode uses the computed inSampleSize and returns the actual reduced bitmap.
		return BitmapFactory.decodeFile(pathName, options);
		}	

    public Boolean isCropSaved() {
        return this.cropSaved;
    }
    
    public void rotateLeft () {
    	((CropImageView) getView().findViewById(R.id.CropImageView)).rotateImage(-90);
    }

    public void rotateRight () {
    	((CropImageView) getView().findViewById(R.id.CropImageView)).rotateImage(90);
    }
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        cropSaved = false;
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;			
		Log.d("CropFragment", "H=" + height + " W=" + width);
		// Example: a 1080x1920 screen requests 540x480.
		Bitmap myBitmap = decodeSampledBitmap(imagePath, width/2, height/4);
		CropImageView cropImageView = (CropImageView) getView().findViewById(R.id.CropImageView);
		cropImageView.setImageBitmap(myBitmap);
		// With a fixed ratio, the crop frame stays at 16:9 while the user resizes it.
		cropImageView.setAspectRatio(16, 9);
		cropImageView.setFixedAspectRatio(true);
		cropImageView.setGuidelines(1);		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first leaves only the crop menu.
		menu.clear();
		inflater.inflate(R.menu.menu_crop, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_crop, container, false);
		return v;
	}
	
	
}
