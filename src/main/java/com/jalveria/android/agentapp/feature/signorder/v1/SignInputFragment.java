/*
 * Hosts the sign editor. It sizes the editor window to the current template's canvas, registers
 * itself as the model callback and asks the model to load fonts. The model then calls back with
 * fonts for the toolbar and, through onResourcePrepared, triggers adding the template's frames to
 * the window. Buttons submit the edit, take a photo, add a text frame or clone the focused frame,
 * and each new frame goes to both the model and the editor window. A photo goes through an upload
 * request and then a server request that builds the image frame from the uploaded file's URL.
 */
package com.jalveria.android.agentapp.feature.signorder.v1;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.FontEntry;
import com.jalveria.android.agentapp.entity.UploadedFile;
import com.jalveria.android.agentapp.fragment.BaseFragment;
import com.jalveria.android.agentapp.model.SignEditorModel;
import com.jalveria.android.agentapp.model.SignEditorModelImpl;
import com.jalveria.android.agentapp.service.parser.SignFrameDeserializer;
import com.jalveria.android.agentapp.service.parser.SignFrameSerializer;
import com.jalveria.android.agentapp.service.request.RequestPostCreateSignFrameObject;
import com.jalveria.android.agentapp.service.request.RequestUploadSignPhoto;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.utils.TakeImageHelper;
import com.jalveria.android.agentapp.view.sign.Frame.BaseFrame;
import com.jalveria.android.agentapp.view.sign.SignEditorWindow;
import com.jalveria.android.agentapp.view.sign.SignFrameItem;
import com.jalveria.android.agentapp.view.sign.SignTemplateData;
import com.jalveria.android.agentapp.view.sign.SignToolController;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class SignInputFragment extends BaseFragment<CreateSignActivity>
						 implements View.OnClickListener,SignEditorModelImpl.ModelCallback
{
	/**
	 * Its delete listener, set in onCreateView, forwards each removed frame to the model so the
	 * window and the model stay in step.
	 */
	private SignEditorWindow editorWindow;
	private TakeImageHelper<SignInputFragment> imageHelper;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View root = inflater.inflate(R.layout.fragment_sign_edit_layout, container, false);
		editorWindow = (SignEditorWindow) root.findViewById(R.id.activity_flyer_editor_window);
		editorWindow.setToolBar( (SignToolController) root.findViewById(R.id.fragment_sign_toolbar) );
		editorWindow.setListener( (frame) ->{
			getModel().deleteFrame(frame);
		});
		
		root.findViewById(R.id.fragment_sign_edit_submit).setOnClickListener(this);
		root.findViewById(R.id.fragment_sign_edit_button1).setOnClickListener(this);
		root.findViewById(R.id.fragment_sign_edit_button2).setOnClickListener(this);
		root.findViewById(R.id.fragment_sign_edit_clone).setOnClickListener(this);
		return root;
	}
	
	/**
	 * Returns the parent activity's model, or null when no activity is attached.
	 */
	public SignEditorModel getModel()
	{
		CreateSignActivity activity = getParentActivity();
		if( activity != null )
		{
			return activity.getModel(); 
		}
		return null;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		// The helper is created once and then restored from the saved state, so a capture started
		// before the fragment was recreated can still be handled in onActivityResult.
		if( imageHelper == null )
			imageHelper = new TakeImageHelper<>(this, true);
		imageHelper.onRestoreState(savedInstanceState);
		
		SignTemplateData templateDetail = getModel().getCurrentTemplateDetail();
		if( templateDetail != null )
		{
			// Only a non-null template resizes the window; the parent is asked to lay out again so
			// the new size takes effect.
			editorWindow.setSize( templateDetail.getCanvas().getWidth(),
					templateDetail.getCanvas().getHeight() );
			editorWindow.getParent().requestLayout();
		}
		// The callback is registered before loadFont is called, so onFontLoaded and
		// onResourcePrepared can reach this fragment.
		getModel().setCallback(this);
		getModel().loadFont();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// The pending camera state is saved for onRestoreState above.
		if( imageHelper != null )
			imageHelper.onSaveState(outState);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Adds each canvas object of the current template to the window in list order; a null object
	 * list adds nothing, but the window is still laid out and redrawn.
	 */
	private void initFrames()
	{
		SignTemplateData templateDetail = getModel().getCurrentTemplateDetail();
		if( templateDetail != null )
		{
			List<SignFrameItem> items = templateDetail.getCanvas().getObjects();
			if( items != null  )
			{
				for( SignFrameItem item: items )
				{
					editorWindow.addFrame(item);
				}
			}
			editorWindow.getParent().requestLayout();
			editorWindow.postInvalidate();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// A blank path or a missing result Intent ends the flow; width and height come from the
		// Intent extras and default to 0.
		String result = imageHelper.handleResult(null, requestCode, resultCode, data);
		final String imagePath = result;
		if( StringUtils.isBlank(result) )
			return;
		
		if( data == null )
		{
			return;
		}
		
		final int	width = data.getIntExtra("width", 0),
					height = data.getIntExtra("height", 0);
		//upload image 
		RequestUploadSignPhoto request = new RequestUploadSignPhoto(getActivity(), imagePath)
		{
			protected void onSuccess(UploadedFile value) 
			{
				super.onSuccess(value);
				SignEditorModel model = getModel();
				RequestPostCreateSignFrameObject getFrameObject = new RequestPostCreateSignFrameObject(
						SignInputFragment.this.getActivity(), 
						model.getProviderId(), 
						model.getCurrentTemplateId(),
						"image",
						RequestPostCreateSignFrameObject.buildImageJsonData(value.getFileUrl(), width, height))
				{
					
					// Gson parses the server JSON into a SignFrameItem through the custom
					// serializer and deserializer registered for that type; the item goes to the
					// model first and then to the window.
					protected void onSuccess(JSONObject value) 
					{
						super.onSuccess(value);
						GsonBuilder builder = new GsonBuilder();
						builder.registerTypeAdapter(SignFrameItem.class, new SignFrameSerializer());
						builder.registerTypeAdapter(SignFrameItem.class, new SignFrameDeserializer());
						Gson gson = builder.create();
						SignFrameItem item = gson.fromJson(value.toString(), SignFrameItem.class);
					    getModel().addFrame(item);
					    editorWindow.addFrame(item);
					};
				};
				getFrameObject.setCancelable( false ).executeRequest();
			};
		};
		request.setCancelable(false).executeRequest();
	}
	

	@Override
	public void onFontLoaded(FontEntry[] data) 
	{
		// A null font array leaves the toolbar's font list unchanged.
		if( data != null )
			editorWindow.getToolBar().setFontList( data );
	}

	@Override
	public void onResourcePrepared() 
	{
		initFrames();
	}

	@Override
	public void onClick(View v) 
	{
		int id = v.getId();
		switch (id) 
		{
		case R.id.fragment_sign_edit_submit:
			getModel().submitSignEdit();
			break;
		case R.id.fragment_sign_edit_button1:
			// Without camera permission the request is made with code 11, and the capture resumes
			// in onRequestPermissionsResult.
			if( SystemUtils.checkGrantedCameraPermissionStatus(getActivity()) )
				imageHelper.takeImage(getActivity());
			else
			{
				requestPermissions( SystemUtils.getRequestCameraPermission(), 11);
			}
			break;
		case R.id.fragment_sign_edit_button2:
			{
				// The text frame is created with null JSON data; unlike the image path, this
				// request does not call setCancelable.
				SignEditorModel model = getModel();
				//post to create a text frame
				RequestPostCreateSignFrameObject getFrameObject = 
						new RequestPostCreateSignFrameObject(getActivity(), 
								model.getProviderId(), 
								model.getCurrentTemplateId(),
								"text",
								null)
				{
					
					protected void onSuccess(JSONObject value) 
					{
						super.onSuccess(value);
						GsonBuilder builder = new GsonBuilder();
						builder.registerTypeAdapter(SignFrameItem.class, new SignFrameSerializer());
						builder.registerTypeAdapter(SignFrameItem.class, new SignFrameDeserializer());
						Gson gson = builder.create();
						SignFrameItem sign =  gson.fromJson(value.toString(), SignFrameItem.class);
						getModel().addFrame( sign);
						BaseFrame frame = editorWindow.addFrame(sign);
						if(  frame != null )
						{
							// The new frame is redrawn once more one second after it is added.
							editorWindow.postDelayed(() -> frame.invalidateFrame(), 1000);
						}
					};
				};
				getFrameObject.executeRequest();
			}
			break;
		case R.id.fragment_sign_edit_clone:
			SignFrameItem focusedFrame = editorWindow.getFocusedFrameData();
			if( focusedFrame != null )
			{
				// The copy gets a new id, a random number from 0 to 99999 written as a string, so
				// it is tracked apart from its source; a null clone adds nothing.
				focusedFrame = focusedFrame.clone();
				if( focusedFrame != null )
				{
					focusedFrame.setId(String.valueOf(new Random().nextInt(100000)));
					getModel().addFrame(focusedFrame);
					editorWindow.addFrame(focusedFrame);
				}
			}
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A single denied permission stops the capture, and so does an empty result array, which
		// comes with a cancelled request.
		if( grantResults.length == 0 )
			return;
		for( int grand: grantResults)
		{
			if( grand != PackageManager.PERMISSION_GRANTED )
				return;
		}
		imageHelper.takeImage(getActivity());
		
	}

}
