package com.gardenor.util.resource;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.os.EnvironmentCompat;
import android.util.Log;

import com.gardenor.util.application.AppsUtil;
import com.gardenor.util.exception.BadResizingSizeException;
import com.gardenor.util.io.IOUtil;
import com.gardenor.util.network.UriUtil;
import com.gardenor.util.primitives.PrimitiveUtil;
import com.gardenor.util.primitives.ReflectionUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * List of useful functions regarding to image operations.
 */
public final class ImageUtil {
    private static final String TAG = "ImageUtil";

    private static final String PNG_MIME_TYPE = "image/png";
    private static final String WEBP_MIME_TYPE = "image/webp";

    private static final String CAMERA_PREFIX = "camera_";
    private static final String GALLERY_PREFIX = "gallery_";
    private static final String POSTPROCESS_PREFIX = "postprocess_";
    private static final String RESULT_PREFIX = "result_";

    private static final int COMPRESS_QUALITY = 90;

    public static final String EXTRA_COMPRESS_FORMAT = "compressFormat";
    public static final String EXTRA_MAX_FILE_SIZE = "maxFileSize";
    public static final String EXTRA_MAX_SIZE = "maxSize";
    /**
     * Changing rotation applied to these orientations require to re save the image.
     */
    private static final int[] PROBLEMATIC_ORIENTATIONS = {
            ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_ROTATE_180,
            ExifInterface.ORIENTATION_ROTATE_270
    };
    /**
     * Whether the available {@link FileProvider} knows the external cache path.
     */
    private static boolean FILE_PROVIDER_CAN_HANDLE_EXTERNAL_CACHE =
            ReflectionUtil.getField(FileProvider.class, "TAG_EXTERNAL_CACHE") != null;
    /**
     * {@link Bitmap.CompressFormat#JPEG} compatible mime types.
     */
    private static final String[] JPG_MIME_TYPES = {
            "image/jpeg",
            "image/jpg"
    };

    /**
     * Prevent {@link ImageUtil} instantiation.
     */
    private ImageUtil() {

    }

    /**
     * @param context the application {@link Context}
     * @return the list of the available {@link ImageSource} for your application depending on device capabilities and current state.
     */
    public static List<ImageSource> getAvailableImageSources(Context context) {
        // Sources are added in a fixed order: GALLERY first, then CAMERA. An empty list means
        // neither kind of activity can be resolved.
        List<ImageSource> availableSources = new ArrayList<>();
        //Check if there is at least one gallery application on the device
        String intentAction;
        // The gallery check uses the same action that getGalleryIntent builds on this API level,
        // so a GALLERY entry means that intent can be launched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intentAction = Intent.ACTION_OPEN_DOCUMENT;
        } else {
            intentAction = Intent.ACTION_GET_CONTENT;
        }
        Intent gallerySelect = new Intent(intentAction);
        gallerySelect.setType("image/*");
        if (gallerySelect.resolveActivity(context.getPackageManager()) != null) {
            availableSources.add(ImageSource.GALLERY);
        }

        //Check if there is at least one application to take a picture and is granted at least the camera permission (API23)
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera counts as available when a capture activity exists and one of three things
        // holds: the device is below API 23, the app does not declare CAMERA, or the permission is
        // not denied. An app that declares CAMERA but has not been granted it cannot launch
        // ACTION_IMAGE_CAPTURE on API 23 and above.
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || !AppsUtil.declaresPermission(context, Manifest.permission.CAMERA)
                || ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_DENIED)) {
            availableSources.add(ImageSource.CAMERA);
        }

        return availableSources;
    }

    /**
     * A simple intent to launch the camera, the picture is written into the application cache.
     *
     * @param context the application {@link Context}
     * @return the generated {@link Intent} or null if the folder has not been successfully created
     */
    @Nullable
    public static Intent getCameraIntent(Context context) {
        File cacheDir;
        //Preferably the external cache
        if (FILE_PROVIDER_CAN_HANDLE_EXTERNAL_CACHE) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = null;
        }
        //Fallback on internal cache
        if (cacheDir == null || !cacheDir.exists() || !Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(cacheDir))) {
            cacheDir = context.getCacheDir();
        }

        Intent cameraIntent = null;
        //Failed to found appropriate cache dir
        if (cacheDir == null || !cacheDir.exists()) {
            //Should not happen
            return cameraIntent;
        }

        File imageCacheDir = new File(cacheDir, "images");
        // If the directory neither exists nor can be created, null is returned, as documented.
        if (!imageCacheDir.exists() && !imageCacheDir.mkdirs()) {
            return cameraIntent;
        }

        //Create the target image uri
        String fileName = CAMERA_PREFIX + UUID.randomUUID().toString();
        File image = new File(imageCacheDir, fileName);
        // The authority must equal the FileProvider declared as "<package>.fileprovider", and
        // "images" must sit under one of its configured paths.
        Uri photoUri = FileProvider.getUriForFile(context,
                context.getPackageName() + ".fileprovider", image);

        //Create take photo intent
        cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //Manually grant uri permissions to every camera application
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // Write permission is granted to every activity that can handle the capture intent,
        // because the chosen camera app writes straight into photoUri.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        return cameraIntent;
    }

    /**
     * This will return an {@link Intent} to pick images from gallery.
     * Since gallery apps are very heterogeneous, it is better to check if the intent is compatible
     * with your device before launching it.
     *
     * @return the generated intent
     */
    public static Intent getGalleryIntent() {
        //Create pick gallery image intent
        Intent pickPhotoIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            pickPhotoIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            // Only one image may be picked. The persistable grant lets the caller keep access to
            // the document URI after the result.
            pickPhotoIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            pickPhotoIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        } else {
            pickPhotoIntent = new Intent(Intent.ACTION_GET_CONTENT);
        }
        pickPhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        pickPhotoIntent.setType("image/*");

        return pickPhotoIntent;
    }

    /**
     * Use this function to get a file from an activity result.
     * This also includes image resizing and compressing. This is time consuming, EDT-blocking.
     *
     * @param context           the application {@link Context}
     * @param data              the result {@link Uri} from the activity result {@link Intent}
     * @param postProcessParams {@link Bundle} containing settings for post processing, may include {@link ImageUtil#EXTRA_MAX_SIZE},
     *                          {@link ImageUtil#EXTRA_MAX_FILE_SIZE} and {@link ImageUtil#EXTRA_COMPRESS_FORMAT}.
     *                          See {@link Bundle#getInt(String, int)}, {@link Bundle#getLong(String, long)}
     * @return the best {@link File} matching the constraints in the {@link Bundle} (eventually the same file)
     */
    @WorkerThread
    @Nullable
    public static File onResult(Context context, Uri data, Bundle postProcessParams) {
        // The first choice is a direct file path. If none can be resolved, or the file is
        // unreadable, the content is copied into the cache.
        String filePath = UriUtil.getFilePath(context, data);
        File fileResult = filePath == null ? null : new File(filePath);
        if (fileResult == null || !fileResult.exists() || !fileResult.canRead()) {
            fileResult = null;

            //Copy result to cache dir
            try {
                InputStream dataInputStream = context.getContentResolver().openInputStream(data);

                //Create result folder
                File cacheDir = AppsUtil.findBestCacheDir(context, false);
                // If the cache dir can't be found or created, fileResult stays null, nothing is
                // copied, and the method returns null.
                if (cacheDir != null && (cacheDir.exists() || cacheDir.mkdirs())) {
                    // The RESULT_PREFIX and UUID give a fresh file for every result, separate from
                    // the camera and post-process files.
                    fileResult = new File(cacheDir, RESULT_PREFIX + UUID.randomUUID().toString());
                    FileOutputStream outputStream = new FileOutputStream(fileResult);

                    // A failed copy leaves fileResult null, so post-processing is skipped and null
                    // is returned.
                    if (!IOUtil.copy(dataInputStream, outputStream)) {
                        fileResult = null;
                    }
                }

            } catch (FileNotFoundException fnfe) {
                Log.w(TAG, "Unable to open gallery file for uri " + data, fnfe);
                fileResult = null;
            }
        }

        //Post process the file
        if (fileResult != null) {
            // postProcessImage returns either fileResult itself or a new cache file. It never
            // returns null for a non-null input.
            fileResult = postProcessImage(context, fileResult, postProcessParams);
        }

        return fileResult;
    }

    /**
     * @param exifOrientation orientation to apply
     * @return the rotation matrix to use to apply orientation
     */
    private static Matrix getRotationMatrix(int exifOrientation) {
        Matrix matrix = new Matrix();

        // Only the three rotating orientations produce a rotation. Flips and NORMAL give the
        // identity matrix.
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            default:
                break;
        }
        return matrix;
    }

    /**
     * @param compressFormat compression format to apply
     * @param orientation    orientation to check
     * @return true if the compress format requires to apply the orientation manually
     */
    private static boolean needsRotation(Bitmap.CompressFormat compressFormat, int orientation) {
        // JPEG output keeps its orientation through the EXIF tag that setExifOrientation writes
        // afterwards. Other formats carry no EXIF, so their pixels must be rotated before saving.
        return compressFormat != Bitmap.CompressFormat.JPEG
                && PrimitiveUtil.contains(PROBLEMATIC_ORIENTATIONS, orientation);
    }

    /**
     * Apply resizing and rotation.
     * <p> After calling this method, please set the corresponding exif orientation with
     * {@link ImageUtil#setExifOrientation(File, Bitmap.CompressFormat, int)} </p>
     *
     * @param bitmap            the bitmap to apply matrix to
     * @param compressFormat    the applicable compress format
     * @param exifOrientation   the current image orientation
     * @param newWidth          the new width
     * @param newHeight         the new height
     * @return the resulting {@link Bitmap}
     */
    private static Bitmap resizeAndRotate(Bitmap bitmap, Bitmap.CompressFormat compressFormat, int exifOrientation,
                                          int newWidth, int newHeight) {
        //Get rotation matrix
        Matrix matrix = getRotationMatrix(exifOrientation);

        //Get original size
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();

        //Compute resizing factor
        float scaleX = newWidth / (float) originalWidth;
        float scaleY = newHeight / (float) originalHeight;

        // The scale applies to the source pixels, before the rotation that getRotationMatrix set.
        matrix.preScale(scaleX, scaleY);

        //Apply the matrix
        return Bitmap.createBitmap(bitmap, 0, 0, originalWidth, originalHeight, matrix, false);
    }

    /**
     * Change the corresponding fileResult exif orientation.
     *
     * @param fileResult        A file corresponding to a Bitmap
     * @param compressFormat    if a compressed {@link Bitmap.CompressFormat} is applicable
     * @param exifOrientation   the orientation to apply
     */
    private static void setExifOrientation(File fileResult, Bitmap.CompressFormat compressFormat, int exifOrientation) {
        // Only JPEG output gets an EXIF tag written. For other formats this call does nothing.
        if (compressFormat == Bitmap.CompressFormat.JPEG) {
            try {
                ExifInterface exifInterface = new ExifInterface(fileResult.getPath());
                exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(exifOrientation));
                // saveAttributes rewrites the file, so it must run after the bitmap has been fully
                // compressed into fileResult.
                exifInterface.saveAttributes();
            } catch (IOException ioe) {
                Log.w(TAG, "Unable to set exif orientation", ioe);
            }
        }
    }

    /**
     * Post process a image to eventually reduce its file size and resolution.
     *
     * @param context           the application {@link Context}
     * @param originalFile      the original {@link File}
     * @param postProcessParams {@link Bundle} containing settings for post processing, may include {@link ImageUtil#EXTRA_MAX_SIZE},
     *                          {@link ImageUtil#EXTRA_MAX_FILE_SIZE} and {@link ImageUtil#EXTRA_COMPRESS_FORMAT}.
     *                          See {@link Bundle#getInt(String, int)}, {@link Bundle#getLong(String, long)}
     * @return the best {@link File} matching the constraints in the {@link Bundle} (eventually the same file)
     */
    @WorkerThread
    @Nullable
    public static File postProcessImage(Context context, File originalFile, Bundle postProcessParams) {
        // Every bitmap created here is tracked so that the finally block can recycle it on any
        // exit path, including an OutOfMemoryError.
        List<Bitmap> usedBitmaps = new ArrayList<>();
        try {
            //Quick check upfront if the file is readable
            if (!originalFile.exists() || !originalFile.canRead()) {
                // Whenever nothing can be done, the method returns the original file rather than
                // null.
                return originalFile;
            }
            long originalFileSize = originalFile.length();

            //Check file parameters
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            // The first decode reads only the bounds and mime type into decodeOptions, so no
            // pixels are allocated.
            decodeOptions.inJustDecodeBounds = true;

            // Query bitmap without loading it into ram
            BitmapFactory.decodeFile(originalFile.getCanonicalPath(), decodeOptions);
            int originalHeight = decodeOptions.outHeight;
            int originalWidth = decodeOptions.outWidth;
            String originalMimeType = decodeOptions.outMimeType;
            int exifOrientation = ExifInterface.ORIENTATION_NORMAL;
            // A missing or unreadable EXIF block leaves the orientation as NORMAL.
            try {
                ExifInterface exifInterface = new ExifInterface(originalFile.getPath());
                exifOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } catch (IOException ioe) {
                //Ignore
            }

            // With no constraints, there is nothing to match, and the original file is returned
            // untouched.
            if (postProcessParams == null || postProcessParams.isEmpty()) {
                return originalFile;
            }

            // Absent keys default to the maximum values, so a missing key never triggers resizing
            // or shrinking.
            int maxSize = postProcessParams.getInt(EXTRA_MAX_SIZE, Integer.MAX_VALUE);
            long maxFileSize = postProcessParams.getLong(EXTRA_MAX_FILE_SIZE, Long.MAX_VALUE);

            boolean matchingFileSize = originalFileSize <= maxFileSize;
            boolean matchingSize = originalHeight <= maxSize && originalWidth <= maxSize;
            boolean compressFormatMatching = true;
            if (postProcessParams.containsKey(EXTRA_COMPRESS_FORMAT)) {
                // The value must be a CompressFormat constant name, such as "PNG" or "WEBP".
                // Bundle.getInt and getLong need int and long values for the other two keys.
                Bitmap.CompressFormat requestedFormat = Bitmap.CompressFormat.valueOf(postProcessParams.getString(EXTRA_COMPRESS_FORMAT));
                compressFormatMatching = isRequestedMimeType(originalMimeType, requestedFormat);
            }

            // The file is returned unchanged when all three constraints already hold, which avoids
            // any decode or re-encode.
            if (matchingFileSize && matchingSize && compressFormatMatching) {
                return originalFile;
            }

            //Create the cache folder
            File cacheDir = AppsUtil.findBestCacheDir(context, false);
            if (cacheDir == null || !cacheDir.exists() && !cacheDir.mkdirs()) {
                return originalFile;
            }
            // Work happens on a copy, so the original file is never modified.
            File fileResult = new File(cacheDir, POSTPROCESS_PREFIX + UUID.randomUUID().toString());

            //Copy the original file
            if (!IOUtil.copy(originalFile, fileResult)) {
                return originalFile;
            }

            //Reset decode options to full scale bitmap to use it as input
            decodeOptions.inJustDecodeBounds = false;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                decodeOptions.inPurgeable = true;
            }
            //JPEG unless another compress format is requested
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
            if (postProcessParams.containsKey(EXTRA_COMPRESS_FORMAT)) {
                compressFormat = Bitmap.CompressFormat.valueOf(postProcessParams.getString(EXTRA_COMPRESS_FORMAT));
            }

            int desiredWidth = originalWidth;
            int desiredHeight = originalHeight;

            if (!matchingSize) {
                //Create full bitmap to resize it to the maximum size
                Bitmap sampledBitmap = BitmapFactory.decodeFile(originalFile.getCanonicalPath(), decodeOptions);
                if (sampledBitmap != null) {
                    usedBitmaps.add(sampledBitmap);
                    int originalSize = Math.max(originalWidth, originalHeight);
                    // The longer side is scaled to maxSize and the aspect ratio is kept. For
                    // example, 4000x3000 with maxSize 1024 gives a ratio of 0.256, which yields
                    // 1024x768.
                    double ratio = maxSize * 1D / (originalSize * 1D);
                    desiredWidth = (int) (originalWidth * 1D * ratio);
                    desiredHeight = (int) (originalHeight * 1D * ratio);

                    Bitmap resizedBitmap;
                    if (needsRotation(compressFormat, exifOrientation)) {
                        resizedBitmap = resizeAndRotate(sampledBitmap, compressFormat, exifOrientation, desiredWidth, desiredHeight);
                        // Once the pixels are rotated, the EXIF tag written later must be NORMAL,
                        // or viewers would rotate the image a second time.
                        exifOrientation = ExifInterface.ORIENTATION_NORMAL;
                        // A quarter turn swaps the sides that the next stage scales.
                        desiredWidth = resizedBitmap.getWidth();
                        desiredHeight = resizedBitmap.getHeight();
                    } else {
                        resizedBitmap = Bitmap.createScaledBitmap(sampledBitmap, desiredWidth, desiredHeight, false);
                    }
                    usedBitmaps.add(resizedBitmap);

                    // createScaledBitmap may return the same instance when the size is unchanged.
                    // Recycling it in that case would destroy the result.
                    if (sampledBitmap != resizedBitmap) {
                        sampledBitmap.recycle();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(fileResult);
                    // A quality of 90 applies to JPEG and WEBP. PNG is lossless and ignores it.
                    resizedBitmap.compress(compressFormat, COMPRESS_QUALITY, fileOutputStream);
                    fileOutputStream.close();
                    resizedBitmap.recycle();

                    setExifOrientation(fileResult, compressFormat, exifOrientation);

                    // originalFileSize now holds the size of the resized output, which is the base
                    // for the ratio used below.
                    originalFileSize = fileResult.length();

                    if (originalFileSize <= maxFileSize) {
                        return fileResult;
                    }
                    // The resized file is still over the limit. The next stage works from
                    // fileResult, which now holds the resized image.
                    matchingFileSize = false;
                }
            }

            //At this point the file size is still too big
            if (!matchingFileSize) {
                //First try the requested compression on the latest output
                if (!compressFormatMatching) {
                    // This decodes fileResult, so a resize and rotation done above are kept.
                    Bitmap fullBitmap = BitmapFactory.decodeFile(fileResult.getCanonicalPath(), decodeOptions);
                    if (fullBitmap != null) {
                        usedBitmaps.add(fullBitmap);
                        // Formats without EXIF get the orientation in their pixels.
                        if (needsRotation(compressFormat, exifOrientation)) {
                            fullBitmap = resizeAndRotate(fullBitmap, compressFormat, exifOrientation, fullBitmap.getWidth(), fullBitmap.getHeight());
                            usedBitmaps.add(fullBitmap);
                            exifOrientation = ExifInterface.ORIENTATION_NORMAL;
                            desiredWidth = fullBitmap.getWidth();
                            desiredHeight = fullBitmap.getHeight();
                        }
                        //Save the full bitmap with the new compression
                        FileOutputStream fileOutputStream = new FileOutputStream(fileResult);
                        fullBitmap.compress(compressFormat, COMPRESS_QUALITY, fileOutputStream);
                        fileOutputStream.close();
                        fullBitmap.recycle();

                        setExifOrientation(fileResult, compressFormat, exifOrientation);

                        originalFileSize = fileResult.length();

                        if (originalFileSize <= maxFileSize) {
                            return fileResult;
                        }
                    }
                }
                //Compute with a ratio 10% lower than new file weight to reach desired file size
                double ratio = maxFileSize * 1D / (originalFileSize * 1D) / 1.1D;
                desiredWidth = (int) (desiredWidth * 1D * ratio);
                desiredHeight = (int) (desiredHeight * 1D * ratio);

                Bitmap resizedBitmap;
                // This decodes fileResult, the latest output, so rotation that was already baked
                // in is not applied twice: exifOrientation was reset to NORMAL at that point.
                Bitmap sampledBitmap = BitmapFactory.decodeFile(fileResult.getCanonicalPath(), decodeOptions);
                if (sampledBitmap != null) {
                    usedBitmaps.add(sampledBitmap);
                    if (needsRotation(compressFormat, exifOrientation)) {
                        resizedBitmap = resizeAndRotate(sampledBitmap, compressFormat, exifOrientation, desiredWidth, desiredHeight);
                        exifOrientation = ExifInterface.ORIENTATION_NORMAL;
                    } else {
                        resizedBitmap = Bitmap.createScaledBitmap(sampledBitmap, desiredWidth, desiredHeight, false);
                    }

                    usedBitmaps.add(resizedBitmap);

                    if (sampledBitmap != resizedBitmap) {
                        sampledBitmap.recycle();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(fileResult);
                    resizedBitmap.compress(compressFormat, COMPRESS_QUALITY, fileOutputStream);
                    fileOutputStream.close();

                    resizedBitmap.recycle();
                    setExifOrientation(fileResult, compressFormat, exifOrientation);
                    // The file is returned after this single shrinking pass, even if its size is
                    // still above maxFileSize.
                    return fileResult;
                }
            }

            // Reached when size and file size fit, or when a decode failed. Only a format
            // conversion remains.
            if (compressFormatMatching) {
                return originalFile;
            }

            // fileResult still holds the byte copy of the original here, so decoding it converts
            // the original at full size.
            Bitmap fullBitmap = BitmapFactory.decodeFile(fileResult.getCanonicalPath(), decodeOptions);
            if (fullBitmap == null) {
                return originalFile;
            }
            usedBitmaps.add(fullBitmap);
            // Formats without EXIF get the orientation in their pixels.
            if (needsRotation(compressFormat, exifOrientation)) {
                fullBitmap = resizeAndRotate(fullBitmap, compressFormat, exifOrientation, fullBitmap.getWidth(), fullBitmap.getHeight());
                usedBitmaps.add(fullBitmap);
                exifOrientation = ExifInterface.ORIENTATION_NORMAL;
            }
            //Save the full bitmap with the new compression
            FileOutputStream fileOutputStream = new FileOutputStream(fileResult);
            fullBitmap.compress(compressFormat, COMPRESS_QUALITY, fileOutputStream);
            fileOutputStream.close();
            fullBitmap.recycle();

            setExifOrientation(fileResult, compressFormat, exifOrientation);
            return fileResult;
        } catch (IOException | OutOfMemoryError e) {
            Log.w(TAG, "Error while processing file " + originalFile.getName(), e);
        } finally {
            //Release any reference to the bitmaps
            for (Bitmap bitmap : usedBitmaps) {
                // Bitmaps already recycled on the normal path are skipped, so none is recycled
                // twice.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        return originalFile;
    }

    /**
     * @param mimeType the mime type of the image
     * @param format  the desired {@link Bitmap.CompressFormat}
     * @return true if the mime type matches the desired compress format
     */
    private static boolean isRequestedMimeType(String mimeType, Bitmap.CompressFormat format) {
        // A null or unknown mime type never matches, so a conversion is forced.
        boolean matchingMimeType = false;
        switch (format) {
            case JPEG:
                for (String jpgMimeType : JPG_MIME_TYPES) {
                    if (jpgMimeType.equals(mimeType)) {
                        return true;
                    }
                }
                break;
            case PNG:
                matchingMimeType = PNG_MIME_TYPE.equals(mimeType);
                break;
            case WEBP:
                matchingMimeType = WEBP_MIME_TYPE.equals(mimeType);
                break;
            default:
                break;
        }
        return matchingMimeType;
    }

    /**
     * @param rawWidth  original width
     * @param rawHeight original height
     * @param reqWidth  needed width
     * @param reqHeight needed height
     * @return the ratio to use with {@link BitmapFactory.Options#inSampleSize}
     */
    public static int calculateInSampleSize(int rawWidth, int rawHeight, int reqWidth,
                                            int reqHeight) {
        int inSampleSize = 1;

        // The result is always a power of two and at least 1. Doubling stops before either
        // half-side would drop to the requested size or below. For example, 4000x3000 with a
        // 500x500 request steps 1, 2, 4: 2000/4 = 500 is not greater than 500, so the result is 4.
        if (rawHeight > reqHeight || rawWidth > reqWidth) {

            final int halfHeight = rawHeight / 2;
            final int halfWidth = rawWidth / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Decode the image scaled to comply as requested dimensions.
     *
     * @param context   the application {@link Context}
     * @param resId     the target image resource
     * @param reqWidth  needed width
     * @param reqHeight needed height
     * @return the displayable {@link Bitmap}
     */
    public static Bitmap decodeAutoScaledBitmap(Context context, @DrawableRes int resId,
                                                int reqWidth, int reqHeight) {
        return decodeAutoScaledBitmap(context, resId, null, reqWidth, reqHeight);
    }

    /**
     * Decode the image scaled to comply as requested dimensions.
     *
     * @param context   the application {@link Context}
     * @param resId     the target image resource
     * @param options   pre-allocated {@link BitmapFactory.Options} to recycle memory space
     * @param reqWidth  needed width
     * @param reqHeight needed height
     * @return the displayable {@link Bitmap}
     */
    public static Bitmap decodeAutoScaledBitmap(Context context, @DrawableRes int resId,
                                                BitmapFactory.Options options, int reqWidth,
                                                int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        options = options != null ? options : new BitmapFactory.Options();
        // A passed-in options object is modified: its inJustDecodeBounds, inSampleSize and out*
        // fields are overwritten.
        options.inJustDecodeBounds = true;

        // Decode with options
        BitmapFactory.decodeResource(context.getResources(), resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight,
                reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // The second decode returns a bitmap that can be up to twice the requested size on each
        // side. Use decodeExactScaledBitmap for exact dimensions.
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * Decode the image scaled to comply as requested dimensions.
     *
     * @param pathName the file path to the image
     * @param reqWidth  needed width
     * @param reqHeight needed height
     * @return the displayable {@link Bitmap}
     */
    public static Bitmap decodeAutoScaledBitmap(String pathName, int reqWidth, int reqHeight) {
        return decodeAutoScaledBitmap(pathName, null, reqWidth, reqHeight);
    }

    /**
     * Decode the image scaled to comply as requested dimensions.
     *
     * @param pathName the file path to the image
     * @param options   pre-allocated {@link BitmapFactory.Options} to recycle memory space
     * @param reqWidth  needed width
     * @param reqHeight needed height
     * @return the displayable {@link Bitmap}
     */
    public static Bitmap decodeAutoScaledBitmap(String pathName, BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        options = options != null ? options : new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight. If the file can't be decoded, they are
        // left unset, -1, and inSampleSize stays 1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight,
                reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Decode the image scaled to comply as requested dimensions.
     *
     * @param data the pixels
     * @param offset the offset into the array in which the pixel data starts
     * @param length the number of bytes of pixel data available
     * @param reqWidth needed width
     * @param reqHeight needed height
     * @return the displayable {@link Bitmap}
     */
    public static Bitmap decodeAutoScaledBitmap(byte[] data, int offset, int length, int reqWidth, int reqHeight) {
        return decodeAutoScaledBitmap(data, offset, length, null, reqWidth, reqHeight);
    }

    /**
     * Decode the image scaled to comply as requested dimensions.
     *
     * @param data the pixels
     * @param offset the offset into the array in which the pixel data starts
     * @param length the number of bytes of pixel data available
     * @param options   pre-allocated {@link BitmapFactory.Options} to recycle memory space
     * @param reqWidth needed width
     * @param reqHeight needed height
     * @return the displayable {@link Bitmap}
     */
    public static Bitmap decodeAutoScaledBitmap(byte[] data, int offset, int length, BitmapFactory.Options options,
                                                int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        options = options != null ? options : new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Both passes must read the same offset and length window of data.
        BitmapFactory.decodeByteArray(data, offset, length, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, offset, length, options);
    }

    /**
     * Decode the image scaled to the requested dimensions.
     *
     * @param context   the application {@link Context}
     * @param resId     the target image resource
     * @param reqWidth  needed width
     * @param reqHeight needed height
     * @return the displayable {@link Bitmap}
     * @throws BadResizingSizeException if the requested size is invalid
     */
    public static Bitmap decodeExactScaledBitmap(Context context, @DrawableRes int resId,
                                                 int reqWidth, int reqHeight) throws BadResizingSizeException {
        return decodeExactScaledBitmap(context, resId, null, reqWidth, reqHeight);
    }

    /**
     * Decode the image scaled to the requested dimensions.
     *
     * @param context   the application {@link Context}
     * @param resId     the target image resource
     * @param options   pre-allocated {@link BitmapFactory.Options} to recycle memory space
     * @param reqWidth  needed width
     * @param reqHeight needed height
     * @return the displayable {@link Bitmap}
     * @throws BadResizingSizeException if the requested size is invalid
     */
    public static Bitmap decodeExactScaledBitmap(Context context, @DrawableRes int resId,
                                                 BitmapFactory.Options options, int reqWidth,
                                                 int reqHeight) throws BadResizingSizeException {
        Bitmap autoScaledBitmap = decodeAutoScaledBitmap(context, resId, options, reqWidth, reqHeight);
        // Sub-sampling first keeps the full-size image out of memory. Only the smaller decoded
        // bitmap is then scaled to the exact size.
        Bitmap resizedBitmap = resizeBitmap(autoScaledBitmap, reqWidth, reqHeight);
        // The intermediate bitmap is recycled here, so the caller receives only the resized one.
        // createScaledBitmap returns the same instance when the size already matches.
        if (autoScaledBitmap != null && autoScaledBitmap != resizedBitmap) {
            autoScaledBitmap.recycle();
        }
        return resizedBitmap;
    }

    /**
     * Decode the image scaled to the requested dimensions.
     *
     * @param pathName  the file path to the image
     * @param reqWidth  needed width
     * @param reqHeight needed height
     * @return the displayable {@link Bitmap}
     * @throws BadResizingSizeException if the requested size is invalid
     */
    public static Bitmap decodeExactScaledBitmap(String pathName, int reqWidth, int reqHeight) throws BadResizingSizeException {
        return decodeExactScaledBitmap(pathName, null, reqWidth, reqHeight);
    }

    /**
     * Decode the image scaled to the requested dimensions.
     *
     * @param pathName  the file path to the image
     * @param options   pre-allocated {@link BitmapFactory.Options} to recycle memory space
     * @param reqWidth  needed width
     * @param reqHeight needed height
     * @return the displayable {@link Bitmap}
     * @throws BadResizingSizeException if the requested size is invalid
     */
    public static Bitmap decodeExactScaledBitmap(String pathName, BitmapFactory.Options options, int reqWidth, int reqHeight) throws BadResizingSizeException {
        Bitmap autoScaledBitmap = decodeAutoScaledBitmap(pathName, options, reqWidth, reqHeight);
        Bitmap resizedBitmap = resizeBitmap(autoScaledBitmap, reqWidth, reqHeight);
        if (autoScaledBitmap != null && autoScaledBitmap != resizedBitmap) {
            autoScaledBitmap.recycle();
        }
        return resizedBitmap;
    }

    /**
     * Decode the image scaled to the requested dimensions.
     *
     * @param data the pixels
     * @param offset the offset into the array in which the pixel data starts
     * @param length the number of bytes of pixel data available
     * @param reqWidth  needed width
     * @param reqHeight needed height
     * @return the displayable {@link Bitmap}
     * @throws BadResizingSizeException if the requested size is invalid
     */
    public static Bitmap decodeExactScaledBitmap(byte[] data, int offset, int length, int reqWidth, int reqHeight) throws BadResizingSizeException {
        return decodeExactScaledBitmap(data, offset, length, null, reqWidth, reqHeight);
    }

    /**
     * Decode the image scaled to the requested dimensions.
     *
     * @param data the pixels
     * @param offset the offset into the array in which the pixel data starts
     * @param length the number of bytes of pixel data available
     * @param options   pre-allocated {@link BitmapFactory.Options} to recycle memory space
     * @param reqWidth  needed width
     * @param reqHeight needed height
     * @return the displayable {@link Bitmap}
     * @throws BadResizingSizeException if the requested size is invalid
     */
    public static Bitmap decodeExactScaledBitmap(byte[] data, int offset, int length, BitmapFactory.Options options, int reqWidth, int reqHeight) throws BadResizingSizeException {
        Bitmap autoScaledBitmap = decodeAutoScaledBitmap(data, offset, length, options, reqWidth, reqHeight);
        Bitmap resizedBitmap = resizeBitmap(autoScaledBitmap, reqWidth, reqHeight);
        if (autoScaledBitmap != null && autoScaledBitmap != resizedBitmap) {
            autoScaledBitmap.recycle();
        }
        return resizedBitmap;
    }

    /**
     * Resize a {@link Bitmap}.
     *
     * @param bm        the bitmap to process
     * @param newWidth  the needed width
     * @param newHeight the needed height
     * @return the resulting bitmap
     * @throws BadResizingSizeException if the requested size is invalid
     */
    public static Bitmap resizeBitmap(Bitmap bm, int newWidth, int newHeight) throws BadResizingSizeException {
        return resizeBitmap(bm, newWidth, newHeight, false);
    }

    /**
     * Resize a {@link Bitmap}.
     *
     * @param bm         the bitmap to process
     * @param newWidth   the needed width
     * @param newHeight  the needed height
     * @param needFilter if a filter should be applied (improve quality, scale up)
     * @return the resulting bitmap
     * @throws BadResizingSizeException if the requested size is invalid
     */
    public static Bitmap resizeBitmap(Bitmap bm, int newWidth, int newHeight, boolean needFilter) throws BadResizingSizeException {
        try {
            // A null bitmap yields null. createScaledBitmap rejects non-positive sizes, which is
            // reported as BadResizingSizeException.
            return bm == null ? null : Bitmap.createScaledBitmap(bm, newWidth, newHeight, needFilter);
        } catch (IllegalArgumentException e) {
            throw new BadResizingSizeException(bm.getWidth(), bm.getHeight(), newWidth, newHeight);
        }
    }

    /**
     * Convert a {@link Picture} to a {@link Bitmap}.
     *
     * @param picture the picture to convert
     * @return the converted picture or null if the input is null
     */
    @Nullable
    public static Bitmap convertPictureToBitmap(Picture picture) {
        // This will contain the final image
        Bitmap bmp = null;

        if (picture != null) {
            // Create an image with the original sizes
            bmp = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
            // Create a canvas to draw the picture on the image
            Canvas canvas = new Canvas(bmp);
            // Draw the picture on the canvas
            picture.draw(canvas);
        }

        return bmp;
    }

    public enum ImageSource {
        GALLERY, CAMERA
    }
}
