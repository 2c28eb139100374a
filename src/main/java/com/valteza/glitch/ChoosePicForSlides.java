/*
 * Lets the user review image file paths handed in through the "mylist" intent extra, edit or
 * remove each one, and turn the set into slide images. On creation it empties the .GlitchVideos
 * folder on external storage, and initialise binds a grid whose inner adapter reads the activity's
 * dataList directly. The edit button records the row in checkIndex and starts the Adobe image
 * editor with request code 1, and onActivityResult writes the edited path back at that index. With
 * at least two paths, OK writes each as a 320 x 240 PNG into that folder on a worker thread, then
 * starts SlidePreviewActivity.
 */
package com.valteza.glitch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.adobe.creativesdk.aviary.AdobeImageIntent;
import com.valteza.util.Constants;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ChoosePicForSlides extends Activity {

	GridView picGrid;
	ChoosePicAdapter adapter;
	/**
	 * Shared by the adapter, the click handlers and the save thread; initialise replaces this
	 * empty list with the one from the intent.
	 */
	ArrayList<String> dataList = new ArrayList<String>();
	ImageView okImg, back;
	int width, height;
	Display display;
	ProgressDialog PD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosepic_activity);
		// Clears files left in the folder SaveImage writes to, so slides from an earlier, larger
		// selection do not remain beside the new ones; only direct children are deleted and
		// failures are just logged.
		try {
			File dir = new File(Environment.getExternalStorageDirectory()
					+ "/.GlitchVideos/");
			if (dir.isDirectory()) {
				String[] children = dir.list();
				if (children != null) {
					for (int i = 0; i < children.length; i++) {
						new File(dir, children[i]).delete();
						Log.e("Main", "deleting files");
					}
				} else {
					Log.e("Main", "children is null");
				}
			} else {
				Log.e("Main", "Folder not found");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		initialise();
	}

	public void initialise() {
		display = Constants.getDeviceDimension(this);
		height = display.getHeight();
		width = display.getWidth();

		picGrid = (GridView) findViewById(R.id.pic_grid);
		back = (ImageView) findViewById(R.id.back);
		okImg = (ImageView) findViewById(R.id.ok);
		dataList = (ArrayList<String>) getIntent().getSerializableExtra(
				"mylist");

		adapter = new ChoosePicAdapter(this);
		picGrid.setAdapter(adapter);

		okImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count is stored before the size check, so it is updated even when fewer than
				// two photos are selected.
				Constants.picsCount = dataList.size();

				if (dataList.size() >= 2) {
					PD = ProgressDialog.show(ChoosePicForSlides.this, null,
							"Loading ...", true);
					PD.setCancelable(false);
					// Slides are written one by one on a worker thread so the dialog can show; the
					// preview opens on the UI thread once they are all written.
					new Thread(new Runnable() {
						@Override
						public void run() {
							for (int j = 0; j < dataList.size(); j++) {
								saveSelectedImage(dataList.get(j).toString().trim(), j);
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										if (PD != null) {
											PD.dismiss();
										}
									} catch (Exception ee) {
										ee.printStackTrace();
									}
									Intent intent = new Intent(ChoosePicForSlides.this,
											SlidePreviewActivity.class);
									startActivity(intent);
								}
							});
						}
					}).start();
				} else {
					Toast.makeText(ChoosePicForSlides.this,
							"Please select atleast 2 photos",
							Toast.LENGTH_LONG).show();
				}

			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChoosePicForSlides.this.finish();

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 1 is the one the edit button uses; the editor returns the edited image's
		// content URI under extra-output-uri.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				Uri editedImageUri = (Uri) data
						.getParcelableExtra("extra-output-uri");
				String editImagePath = getRealPathFromURI(editedImageUri);
				dataList.set(checkIndex, editImagePath);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Resolves a content URI to a file path by querying the MediaStore DATA column and reading it
	 * from the first row; the cursor is closed in finally even if the query or read throws.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = getContentResolver().query(contentUri, proj, null, null,
					null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Turns one image file into a 320 x 240 slide: reads its size, picks a subsampling factor,
	 * reads the EXIF rotation, decodes, rotates, centre-crops and passes the result to SaveImage
	 * with the same index.
	 */
	public void saveSelectedImage(String imgPath, int i) {
		Matrix mat = null;
		int reqHeightInPixels = 240, reqWidthInPixels = 320, angle = 0;

		// Decode image size only
		BitmapFactory.Options justBounds = new BitmapFactory.Options();
		justBounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPath, justBounds);

		int imageHeight = justBounds.outHeight;
		int imageWidth = justBounds.outWidth;
		int inSampleSize = 1;

		// Landscape images are scaled by height against 240, others by width against 320; for a
		// 4000 x 3000 photo, 3000 / 240 = 12.5 rounds to 13, which is passed as inSampleSize for
		// the full decode.
		if (imageHeight > reqHeightInPixels || imageWidth > reqWidthInPixels) {
			if (imageWidth > imageHeight) {
				inSampleSize = Math.round((float) imageHeight
						/ (float) reqHeightInPixels);
			}

			else {
				inSampleSize = Math.round((float) imageWidth
						/ (float) reqWidthInPixels);
			}
		}

		try {
			ExifInterface exif = new ExifInterface(imgPath);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			// Orientation tag 6 maps to 90 degrees, 3 to 180 and 8 to 270, and any other value
			// keeps 0; if reading the tag throws, mat stays null and createBitmap below applies no
			// transform.
			if (orientation == 6) {
				angle = 90;
			} else if (orientation == 3) {
				angle = 180;
			} else if (orientation == 8) {
				angle = 270;
			}
			mat = new Matrix();
			mat.postRotate(angle);
		} catch (Exception e) {
		}

		justBounds.inSampleSize = inSampleSize;
		justBounds.inJustDecodeBounds = false;
		Bitmap pic = BitmapFactory.decodeFile(imgPath, justBounds);

		Bitmap rotatedBitmap = Bitmap.createBitmap(pic, 0, 0, pic.getWidth(),
				pic.getHeight(), mat, true);

		// Scales the rotated bitmap to cover 320 x 240 and crops the centre, so portrait and
		// landscape inputs both end up 320 x 240.
		Bitmap croppedBitmap = ThumbnailUtils.extractThumbnail(rotatedBitmap,
				reqWidthInPixels, reqHeightInPixels);

		SaveImage(croppedBitmap, i);

	}

	private void SaveImage(Bitmap finalBitmap, int value) {

		File mydir = new File(Environment.getExternalStorageDirectory()
				+ "/.GlitchVideos/");
		if (!mydir.exists()) {
			mydir.mkdirs();
		}
		// value 0 gives slide001.png, value 2 gives slide003.png.
		String fname = "slide00" + (value + 1) + ".png";
		File file = new File(mydir, fname);
		// Any existing slide with the same name is deleted first; compression or write errors are
		// printed, and the stream is still closed in finally.
		if (file.exists())
			file.delete();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Row index of the image sent to the editor; set by the edit button and read in
	 * onActivityResult.
	 */
	int checkIndex;

	public class ChoosePicAdapter extends BaseAdapter {

		Context con;

		public ChoosePicAdapter(Context con) {
			this.con = con;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convert_view, ViewGroup parent) {
			ViewHolder holder;

			if (convert_view == null) {
				convert_view = getLayoutInflater().inflate(
						R.layout.single_pic_lay, parent, false);

				holder = new ViewHolder();
				holder.userImage = (ImageView) convert_view
						.findViewById(R.id.user_image);
				holder.editImage = (ImageView) convert_view
						.findViewById(R.id.edit_image);
				holder.deleteImage = (ImageView) convert_view
						.findViewById(R.id.delete_image);
				holder.frame = (FrameLayout) convert_view
						.findViewById(R.id.parent_lay);
				// Cell size is set once, at inflation, to 30% of screen width, for example 324
				// pixels on a 1080-pixel screen; Picasso below resizes to the same square with
				// centerCrop.
				holder.frame.getLayoutParams().width = (int) (width * .3);
				holder.frame.getLayoutParams().height = (int) (width * .3);
				convert_view.setTag(holder);

			} else {
				holder = (ViewHolder) convert_view.getTag();
			}

			String path = "file://" + dataList.get(position).toString().trim();

			if (path != null) {
				Picasso.with(con).load(path).error(R.color.white)
						.placeholder(R.color.white)
						.resize((int) (width * 0.3), (int) (width * 0.3))
						.centerCrop().into(holder.userImage);
			}

			// Tags are rewritten on every bind so that a recycled row's buttons report its current
			// position, not the one it was inflated for.
			holder.editImage.setTag(position);
			holder.deleteImage.setTag(position);

			holder.editImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int tag = (Integer) v.getTag();
					checkIndex = tag;
					Uri imageUri = Uri.parse(dataList.get(tag).toString()
							.trim());
					Intent imageEditorIntent = new AdobeImageIntent.Builder(
							con).setData(imageUri).build();
					startActivityForResult(imageEditorIntent, 1);
				}
			});

			holder.deleteImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int tag = (Integer) v.getTag();
					// tag is an int, so this calls remove(int index) and drops the row at that
					// position rather than searching for an equal object.
					dataList.remove(tag);
					notifyDataSetChanged();
				}
			});
			return convert_view;
		}

		public class ViewHolder {
			ImageView userImage, editImage, deleteImage;
			FrameLayout frame;
		}
	}

}
