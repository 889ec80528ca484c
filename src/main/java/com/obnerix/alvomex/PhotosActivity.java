/*
 * Shows a grid of wallpaper images and lets the user set one as the wallpaper or add a new one
 * from the gallery. The grid combines images bundled under the assets folder "backgrounds" with
 * PNGs saved in the app's private "nightDir" directory. Tapping a cell asks for confirmation,
 * stores the image URI under the preference "WallpaperFile", and pushes it straight into
 * AlvoMexActivity's static wallpaper view. Adding an image runs through several steps: permission
 * request 24, a gallery pick, EXIF and provider rotation, scaling to fit the screen, a save to
 * cache/temp.png, a 2:3 crop, and a timestamped copy into nightDir that is appended to the grid.
 * combineList is the state shared by the adapter and these flows.
 */
package com.obnerix.alvomex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aispermission.PermissionUtils;
import com.arthisoftlib.AISCommon;
import com.alvomex.app.AdApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PhotosActivity extends Activity{


    GridView grid;
    protected ImageButton back;
    protected Button addPhoto;

    /**
     * Names of the files under assets/backgrounds, read once in onCreate and turned into URIs for
     * combineList.
     */
    String [] backgroundList=null;
    ArrayList<String> combineList = null;
    Animation buttonClickAnimation;
    /**
     * Kept distinct from REQUEST_CODE_CROP_IMAGE (3) so onActivityResult can tell a gallery result
     * from a crop result.
     */
    private static final int ACTION_REQUEST_GALLERY = 99;
    AdApplication appObj;
    /**
     * request code for cropping image
     */
    public static final int REQUEST_CODE_CROP_IMAGE = 3;
    /**
     * uri of image which user selected from the gallery
     */
    Uri mImageUri;
    /**
     * Screen width in pixels, taken in onCreate and divided by colNo in getView to size each cell.
     */
    int width;
    int colNo;
    ImageListAdapter adapter;
    DisplayImageOptions options;
    /**
     * Points at cache/temp.png between the gallery pick and the crop, then at the copied file in
     * nightDir.
     */
    File currentImageFile;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);
        buttonClickAnimation= AnimationUtils.loadAnimation(this,R.anim.animation_scale);
        appObj = (AdApplication)getApplicationContext();
        grid =findViewById(R.id.gvPhotos);
        back = findViewById(R.id.btn_back);
        addPhoto= findViewById(R.id.btnAddPhoto);
        // The same options serve the grid cells and the wallpaper view. The gallery drawable
        // stands in while loading, for an empty URI and on failure. RGB_565 uses 2 bytes per pixel
        // instead of 4 for ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.gallery)
                .showImageForEmptyUri(R.drawable.gallery)
                .showImageOnFail(R.drawable.gallery)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();


        combineList = new ArrayList<String>();
        // Get image list from backgrounds folder
        try {
            backgroundList=getAssets().list("backgrounds");

        }
        catch (IOException e){

            e.printStackTrace();

        }

        // Add image to the list from inbuilt folder
        for (int i=0;i<backgroundList.length;i++){

            String inbuiltPath="assets://backgrounds/"+backgroundList[i];
            combineList.add(inbuiltPath);
        }



        // populate list from folder which created by application
        File directory = this.getDir("nightDir", Context.MODE_PRIVATE);
        // List the files inside the directory

        String [] outputDirFiles = directory.list();

        for (int a = 0; a < outputDirFiles.length; a++) {
            String savedPath="file://"+directory+"/"+ outputDirFiles[a];
            combineList.add(savedPath);
        }

        for (int k=0; k < combineList.size(); k++){

            Log.e("ImagePath", combineList.get(k));
        }

        AISCommon common= new AISCommon(this);
        // Index 0 of the returned array is used as the screen width. getBitmapFromUri also uses
        // index 1 as the height.
        int[] mScreenSize=common.getScreenSizeInPixels();
        width=mScreenSize[0];
        colNo=3;
        adapter=new ImageListAdapter();
        grid.setAdapter(adapter);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                v.startAnimation(buttonClickAnimation);
                finish();
            }
        });
        addPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                v.startAnimation(buttonClickAnimation);
                // The listener checks for the same code 24 that was requested, and only a granted
                // result opens the gallery.
                PermissionUtils.requestPermission(PhotosActivity.this,24, new PermissionUtils.OnRequestedPermissionListener() {
                    @Override
                    public void onPermissionResult(int responsePermission, boolean isPermissionGranted)
                    {
                        if (responsePermission==24 && isPermissionGranted) {
                            pickFromGallery();
                        }
                    }
                });
            }
        });

        // position is final so that the dialog's Yes callback later uses the index of the tapped
        // cell.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {
                view.startAnimation(buttonClickAnimation);
                AlertDialog.Builder alert=new AlertDialog.Builder(PhotosActivity.this)
                        .setTitle("Set Wallpaper")
                        .setMessage("Do you want to set this image as wallpaper in AlvoMex ??")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Constant.setValueToPreference(PhotosActivity.this, "WallpaperFile", combineList.get(position));
                                Log.e("Saved Image is", combineList.get(position));
                                // The stored value is read back and shown. A null or empty value
                                // falls back to drawable image1 instead.
                                String imgPath = Constant.getValueFromPreference(PhotosActivity.this, "WallpaperFile");
                                if (imgPath != null && !imgPath.equals("")) {
                                    // Writes straight into AlvoMexActivity's static wallpaper
                                    // view so the change shows without a reload.
                                    ImageLoader.getInstance().displayImage(imgPath, AlvoMexActivity.wallpaper, options);
                                } else {
                                    AlvoMexActivity.wallpaper.setImageResource(R.drawable.image1);
                                }
                                Toast.makeText(PhotosActivity.this,"Image successfully set",Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alert.show();



            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result from either the gallery or the crop leaves everything
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == PhotosActivity.ACTION_REQUEST_GALLERY) {
                // The gallery returns the chosen image as a content URI in the intent data.
                mImageUri = data.getData();
                Log.e("ImageUri", "" + mImageUri);
                Bitmap bitmap = getBitmapFromUri( mImageUri );
                // Every pick overwrites the same cache/temp.png. That file is the input for the
                // crop step that follows; an image that could not be read or saved stops here.
                String text= bitmap == null ? null : saveTempToInternalSorage(bitmap,this);
                if (text == null) {
                    Toast.makeText(this,"Please Try again, Photo is not saved successfully.",Toast.LENGTH_LONG).show();
                    return;
                }
                currentImageFile=new File(text);
                startCropImage();
            }
            else if (requestCode == REQUEST_CODE_CROP_IMAGE)
            {

                // The crop activity reports its output in the "image-path" extra. A null value is
                // treated as a failed save.
                String path = data.getStringExtra( "image-path" );
                if (path == null) {
                    Toast.makeText(this,"Please Try again, Photo is not saved successfully.",Toast.LENGTH_LONG).show();
                    return;
                }
                else {
                    try {
                        File cachePath = this.getCacheDir();
                        File outputDir=this.getDir("nightDir", Context.MODE_PRIVATE);
                        cachePath.mkdirs();
                        outputDir.mkdirs();
                        // The copy reads cache/temp.png, the file handed to the crop step by
                        // startCropImage, and writes a timestamped PNG into nightDir.
                        String copiedPath = copyFile(cachePath.getPath(), "/temp.png",outputDir.getPath());
                        currentImageFile = new File(copiedPath);
                        if (currentImageFile.exists()) {
                            // The new image goes to the end of combineList. notifyDataSetChanged
                            // makes the grid call getCount again and draw the extra cell.
                            combineList.add("file://"+currentImageFile.getAbsolutePath());
                            adapter.notifyDataSetChanged();
                        }
                        else  {
                            Log.e("FileCheck", "File not exist");
                        }
                    } catch (Exception e) {
                        Toast.makeText(this, "Please Try again, Photo is not saved successfully.", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns the picked image turned upright and scaled to fit inside the screen with its aspect
     * ratio kept. Any exception along the way is logged and turned into a null return, which
     * onActivityResult treats as a failed save.
     */
    Bitmap getBitmapFromUri(Uri selectedImageUri){
        try {



        // A gallery answers with a content URI, which is no file path: from API 24 the EXIF data
        // is read from the URI's stream.
        ExifInterface exif;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            InputStream exifStream = getContentResolver().openInputStream( selectedImageUri );
            exif = new ExifInterface( exifStream );
            exifStream.close();
        } else {
            // Below API 24 the URI's path is used as a file path for the EXIF reader.
            exif = new ExifInterface( selectedImageUri.getPath() );
        }
        // A missing orientation tag reads as ORIENTATION_NORMAL: no rotation. Values other than the
        // three 90-degree steps, mirrored ones included, leave rotate at 0.
        int orientation = exif.getAttributeInt( ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL );
        int rotate = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
        }
            InputStream is= getContentResolver().openInputStream(selectedImageUri);

            // Constant decodes a sampled bitmap from the stream. If it returns null, the
            // bmp.getWidth call at createBitmap throws, and the catch turns that into a null
            // return.
            Bitmap bmp= Constant.decodeSampledBitmapFromAssets(is);
            if (bmp==null)
            {
                Log.e("asdasdasdasd","bmp is null");
            }
            Matrix matrix=new Matrix();
            String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
            // A null projection returns all columns, so the MediaStore orientation column can be
            // looked up by name.
            Cursor cur = getContentResolver().query(selectedImageUri, null, null, null, null);
            // With no cursor, only the EXIF angle is applied, and only when it is not zero.
            if(cur== null) {
                if(rotate != 0){
                    matrix.postRotate(rotate);
                }
            }
            else{
                int orientation2 = rotate;
            // When the content provider answers the query with a row, its orientation column
            // replaces the EXIF angle.
            if (cur.moveToFirst()) {
                orientation2 = cur.getInt(cur.getColumnIndex(orientationColumn[0]));
            }
            cur.close();



            // A rotation of 0 leaves the matrix as identity, so the bitmap keeps its orientation.
            matrix.postRotate(orientation2);}
            Bitmap myBit=Bitmap.createBitmap(bmp,0,0,bmp.getWidth(),bmp.getHeight(),matrix,true);
            int mScreenSize[] = new AISCommon(this).getScreenSizeInPixels();
            float rootRetio = (mScreenSize[0] * 1.0f) / (mScreenSize[1]);
            float imgRatio = (myBit.getWidth() * 1.0f) / (myBit.getHeight());
            int wid, hei;
            // Fits the longer side relative to the screen. For a 1080x1920 screen (ratio 0.5625)
            // and a 3000x2000 image (ratio 1.5), the else branch gives 1080x720. For a 1000x3000
            // image (ratio 0.333), this branch gives hei 1920 and wid 1000*1920/3000 = 640.
            if (rootRetio > imgRatio) {
                hei = mScreenSize[1];
                wid = (myBit.getWidth() * hei)/ myBit.getHeight();

            }
            else
            {
                wid=mScreenSize[0];
                hei=(mScreenSize[0] * myBit.getHeight())/ myBit.getWidth() ;

            }


            return Bitmap.createScaledBitmap(myBit,wid,hei,false);
        }
        catch (Exception e){
            Log.e("loadimageoncanvas",""+e.toString());
        }
        return null;
    }
    /**
     * Serves grid cells straight from combineList. getItem returns null, so the click handlers
     * read combineList by position themselves.
     */
    public class ImageListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return combineList.size();

        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled view already carries its ViewHolder in its tag, so the layout is inflated
            // only when no view is passed in.
            if (view == null) {
                view = getLayoutInflater().inflate(
                        R.layout.item_grid, parent, false);
                holder = new ViewHolder();
                assert view != null;
                holder.imageView = view.findViewById(R.id.image);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Integer division gives square cells: a 1080-pixel-wide screen gives 360 by 360,
            // because 4/4 keeps the height equal to the width.
            int mainW=width/colNo;
            int mainH=mainW * 4/4;
            RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,mainH);
            holder.imageView.setLayoutParams(param);
            // Universal Image Loader loads the URI asynchronously and caches it, showing the
            // gallery placeholder until the load finishes.
            ImageLoader.getInstance().displayImage(combineList.get(position), holder.imageView,options);

            return view;
        }
        class ViewHolder {
            ImageView imageView;
        }
    }

    /**
     * Opens an image picker through a chooser. The result comes back to onActivityResult with code
     * 99.
     */
    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(intent,"Choose a Picture");
        startActivityForResult(chooserIntent, ACTION_REQUEST_GALLERY);
    }


    /**
     * Copies inputPath + "/" + inputFile into outputPath under a name taken from the current time
     * to the second. Two copies within the same second get the same name, and the later one
     * replaces the earlier. Returns the new file's path, or the initial empty value if any step
     * throws.
     */
    private String copyFile(String inputPath, String inputFile, String outputPath) {

        InputStream in = null;
        OutputStream out = null;
        String outputnew="";
        try {


            //create output directory if it doesn't exist
            File dir = new File (outputPath);
            if (!dir.exists())
            {
                dir.mkdirs();
            }

            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                    Locale.getDefault()).format(new Date());

            in = new FileInputStream(inputPath + "/" + inputFile);
            out = new FileOutputStream(outputPath + "/" + timeStamp +".png");

            // Copies in 1 KB chunks until read returns -1 at the end of the stream, writing only
            // the bytes actually read each time.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;

            // write the output file
            out.flush();
            out.close();
            out = null;

            // The path is built only after the streams close without error, so a failed copy never
            // reaches this line.
            outputnew = new File(outputPath + "/" + timeStamp +".png").getPath();


        }
        catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        }
        catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
        return outputnew;
    }

    /**
     * Writes the bitmap as PNG to cache/temp.png, replacing any earlier file, and returns its
     * absolute path. Returns null if opening or writing fails.
     */
    private String saveTempToInternalSorage(Bitmap bitmapImage, Context context){
        File cacheDir = context.getCacheDir();
        cacheDir.mkdirs();

        File mypath=new File(cacheDir,"temp.png");

        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream(mypath.getAbsolutePath());

            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return mypath.getAbsolutePath();
    }

    /**
     * Sends the cached file to the crop activity with scaling on and a 2:3 aspect ratio. The
     * result returns with REQUEST_CODE_CROP_IMAGE.
     */
    private void startCropImage()
    {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", currentImageFile.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 3);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }
    /**
     * Hands the adLayout container to the application object, which places an ad into it.
     */
    void loadAd(){
        LinearLayout adLayout= findViewById(R.id.adLayout);
        appObj.setAdToLayout(adLayout,this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // appObj is set in onCreate, so each resume after creation loads an ad into the layout
        // again.
        if (appObj!=null){
            loadAd();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
