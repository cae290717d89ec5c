/*
 * Opens the system image picker, video picker and crop screen through JoypleProxyActivity and
 * reports each outcome to an IJoypleResultCallback as a JoypleResult. The pick methods hand back
 * the URI the picker returned. requestCrop first copies the source into the app cache directory
 * and exposes the copy through a FileProvider URI. That URI is granted to the crop activity and
 * passed as both its input and its output. When the crop returns, a File in the cache directory is
 * built from the returned URI's display name. A single shared instance is created on the first
 * GetInstance call.
 */
package com.galvano.platform.common.internal.image;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.galvano.platform.common.JoypleErrorCode;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleProxyActivity;
import com.galvano.platform.common.core.JoypleResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class JoypleMediaStore {
  private static final String ERROR_CONTEXT_NULL    = "Context is empty";
  private static final String ERROR_NO_HANDLE       = "No Activity found to handle Intent";
  private static final String ERROR_PICK_NULL       = "Picked Image is Empty";
  private static final String ERROR_CROP_NULL       = "Croped Image is Empty";
  private static final String ERROR_USER_CANCEL     = "USER_CANCELED";
  private static final String ERROR_COPY_FAIL       = "Failed to copy image";
  private static final String ERROR_CROP_FAIL       = "Failed to crop image";
  private static final String ERROR_MAKE_FAIL       = "Failed to make file";
  
  /**
   * Every callback below reports any result other than RESULT_OK under this code, so a picker that
   * fails for another reason also shows up as "USER_CANCELED".
   */
  private static final int CODE_USER_CANCEL         = -501;
  private static final int PICK_IMAGE_REQUEST       = 1123;
  private static final int CROP_IMAGE_REQUEST 		= 1124;
  private static final int PICK_VIDEO_REQUEST       = 1125;
  
	private static JoypleMediaStore instance = null;
	
	/**
	 * Lazily creates the shared instance on the first call; every later call returns that same
	 * object.
	 */
	public static JoypleMediaStore GetInstance() {
		if (instance == null) {
			instance = new JoypleMediaStore();
		}
		return instance;
	}
	
  /**
   * Returns the DISPLAY_NAME column cut down to its last path segment. It returns null for a
   * non-content scheme, a null, empty, "." or ".." name, or any exception such as an empty cursor
   * or a null scheme.
   */
  private String getDisplayName(Activity activity, Uri pickedImage) {
    Cursor cursor = null;
    String displayName = null;

    try {
      if(pickedImage.getScheme().equals("content")){
        cursor = activity.getContentResolver().query(pickedImage, null, null, null, null);
        // The result of moveToNext is not checked; with no rows getString throws, the catch
        // swallows it and null is returned.
        cursor.moveToNext();
        int column = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
        displayName = cursor.getString(column);
        if (displayName != null) {
          // Keeps only the last segment, so a provider name such as "sub/photo.jpg" becomes
          // "photo.jpg".
          displayName = new File(displayName).getName();
          if (displayName.isEmpty() || displayName.equals(".") || displayName.equals("..")) {
            displayName = null;
          }
        }
      }
    } catch (Exception ignore) {
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return displayName;
  }
  
  /**
   * Streams the picked content into a new cache file and returns its FileProvider URI. It returns
   * null when opening, reading or writing fails, or when no provider matches the authority.
   */
  private Uri copy(Activity activity, Uri pickedImage) {
    Uri retUri = null;
    try {
      // The millisecond timestamp keeps names apart between calls, giving names like
      // "crop_12345.jpg".
      String cropName = "crop_"+System.currentTimeMillis()+".jpg";
      
      File storageDir = activity.getCacheDir();
      File pickedFile = new File(storageDir, cropName);
      try (OutputStream os = new FileOutputStream(pickedFile);
           InputStream is = activity.getContentResolver().openInputStream(pickedImage)) {
        byte[] buf = new byte[4096];
        int len = 0;

        // read returns -1 only at end of stream, so the loop copies every chunk until then.
        while ((len = is.read(buf)) >= 0) {
          os.write(buf, 0, len);
        }
        
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(pickedFile)));
      }
      
      // The authority must match the app's FileProvider declaration; otherwise getUriForFile
      // throws IllegalArgumentException, caught below, and null is returned.
      retUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".joyplefileprovider", pickedFile);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (NullPointerException e) {
      e.printStackTrace();
    } catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
    return retUri;
  }
  
  /**
   * Launches ACTION_PICK over the external images collection. A missing picker activity is
   * reported at once from the catch, not through the activity result.
   */
  public void pickImage(Activity activity, IJoypleResultCallback<Uri> callback){
		// Final copies let the anonymous listener capture the arguments.
		final Activity current = activity;
		final IJoypleResultCallback<Uri> precallback = callback;

		Intent intent = new Intent(Intent.ACTION_PICK);
		
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		try {
			JoypleProxyActivity.RunJoypleActivity(current, intent, new JoypleProxyActivity.ActivityListenerOnActivityResult(){

				@Override
				public void onActivityResult(int reqeustCode, int resultCode, Intent data) {
				
					if(resultCode != Activity.RESULT_OK) {
					  precallback.onResult(JoypleResult.GetFailResult(CODE_USER_CANCEL, ERROR_USER_CANCEL));
						return;
					}
						
					// A null intent and a null data URI both map to the same ERROR_PICK_NULL
					// failure.
					if(data == null) {
					  precallback.onResult(JoypleResult.GetFailResult(JoypleErrorCode.JOYPLE_MEDIA_ERROR, ERROR_PICK_NULL));
						return;
					}
					
					Uri picked = data.getData();
					if(picked == null) {
						precallback.onResult(JoypleResult.GetFailResult(JoypleErrorCode.JOYPLE_MEDIA_ERROR, ERROR_PICK_NULL));
						return;
					}
					
					precallback.onResult(JoypleResult.GetSuccessResult(picked));
				}
			});
		} catch (ActivityNotFoundException e) {
			precallback.onResult(JoypleResult.GetFailResult(JoypleErrorCode.JOYPLE_MEDIA_ERROR, ERROR_NO_HANDLE));
			return;
		}
	}
  
  public void pickVideo(Activity activity, IJoypleResultCallback<Uri> callback){
		final Activity current = activity;
		final IJoypleResultCallback<Uri> precallback = callback;

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("video/*");
	    // setFlags replaces any flags set so far, leaving only FLAG_ACTIVITY_CLEAR_TOP.
	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

		try {
			JoypleProxyActivity.RunJoypleActivity(current, intent, new JoypleProxyActivity.ActivityListenerOnActivityResult(){

				@Override
				public void onActivityResult(int reqeustCode, int resultCode, Intent data) {
				
					if(resultCode != Activity.RESULT_OK) {
					  precallback.onResult(JoypleResult.GetFailResult(CODE_USER_CANCEL, ERROR_USER_CANCEL));
						return;
					}
						
					if(data == null) {
					  precallback.onResult(JoypleResult.GetFailResult(JoypleErrorCode.JOYPLE_MEDIA_ERROR, ERROR_PICK_NULL));
						return;
					}
					
					Uri picked = data.getData();
					if(picked == null) {
						precallback.onResult(JoypleResult.GetFailResult(JoypleErrorCode.JOYPLE_MEDIA_ERROR, ERROR_PICK_NULL));
						return;
					}
					
					precallback.onResult(JoypleResult.GetSuccessResult(picked));
				}
			});
		} catch (ActivityNotFoundException e) {
			precallback.onResult(JoypleResult.GetFailResult(JoypleErrorCode.JOYPLE_MEDIA_ERROR, ERROR_NO_HANDLE));
			return;
		}
	}
  
  public void requestCrop(Activity activity, Uri image, IJoypleResultCallback<File> callback) {
    final IJoypleResultCallback<File> precallback = callback;
    final Activity current = activity;

    // The crop works on a private cache copy; if copying fails, the error is reported and no
    // activity is launched.
    Uri copied = copy(current, image);
    if(copied == null) {
      precallback.onResult(JoypleResult.GetFailResult(JoypleErrorCode.JOYPLE_MEDIA_ERROR, ERROR_COPY_FAIL));
      return;
    }
    
    // Grants the "com.android.camera" package read and write access to the copy so it can load the
    // image and write the result back.
    current.grantUriPermission("com.android.camera", copied,
        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

    Intent intent = new Intent("com.android.camera.action.CROP", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    // This replaces the images collection URI given in the constructor with the copied file's URI.
    intent.setDataAndType(copied, "image/*");
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    // Output and input are the same URI, so the cropped image overwrites the cached copy in place.
    intent.putExtra("output", copied);
    // Requests a 150 by 150 result at a 1:1 aspect ratio, scaled to fit.
    intent.putExtra("outputX", 150);
    intent.putExtra("outputY", 150);
    intent.putExtra("aspectX", 1);
    intent.putExtra("aspectY", 1);
    intent.putExtra("scale", true);

    try {
      JoypleProxyActivity.RunJoypleActivity(current, intent, new JoypleProxyActivity.ActivityListenerOnActivityResult() {
        @Override
        public void onActivityResult(int reqeustCode, int resultCode, Intent data) {

          if (resultCode != Activity.RESULT_OK) {
            precallback.onResult(JoypleResult.GetFailResult(CODE_USER_CANCEL, ERROR_USER_CANCEL));
            return;
          }

          if (data == null) {
            precallback.onResult(JoypleResult.GetFailResult(JoypleErrorCode.JOYPLE_MEDIA_ERROR, ERROR_CROP_NULL));
            return;
          }

          try {
            Uri decoded = data.getData();
            if (decoded != null) {
              // If getDisplayName returns null, the File constructor throws NullPointerException,
              // which the catch below reports as ERROR_CROP_FAIL.
              File decodedFile = new File(activity.getCacheDir(), getDisplayName(current, decoded));
              precallback.onResult(JoypleResult.GetSuccessResult(decodedFile));
            } else {
              // Fallback for crop activities that return the result URI in the intent action
              // rather than its data; it is used only if it contains "content".
              String path = data.getAction();
              if(path != null && path.contains("content")){
                decoded = Uri.parse(path);
                File decodedFile = new File(activity.getCacheDir(), getDisplayName(current, decoded));
                precallback.onResult(JoypleResult.GetSuccessResult(decodedFile));
              } else {
                precallback.onResult(JoypleResult.GetFailResult(JoypleErrorCode.JOYPLE_MEDIA_ERROR, ERROR_CROP_NULL));
              }
            }
          } catch(NullPointerException npe) {
            npe.printStackTrace();
            precallback.onResult(JoypleResult.GetFailResult(JoypleErrorCode.JOYPLE_MEDIA_ERROR, ERROR_CROP_FAIL));
          }
        }
      });
    } catch (ActivityNotFoundException e) {
      precallback.onResult(JoypleResult.GetFailResult(JoypleErrorCode.JOYPLE_MEDIA_ERROR, ERROR_NO_HANDLE));
      return;
    }

  }

}
