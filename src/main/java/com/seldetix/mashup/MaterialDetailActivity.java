/*
 * Sets up a MaterialLayout from intent extras. The "type" extra chooses which context id is
 * applied. If a materialsList is supplied, the layout gets the id for that type, the list and a
 * start position, then refreshData(true). With no list, the work-related and material-related
 * types load by id through updatePage. A search type without a list sets nothing and loads
 * nothing.
 */
package com.seldetix.mashup;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.seldetix.mashup.bean.Materials;
import com.seldetix.mashup.newview.MaterialLayout;

import java.util.ArrayList;

public class MaterialDetailActivity extends BaseActivity {
	public static final String TAG = "MaterialDetailActivity";
	private ImageView back_iv;
	private MaterialLayout materialLayout;
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.materialdetail_fragment);
		back_iv=(ImageView) findViewById(R.id.back_iv);
		back_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		materialLayout = (MaterialLayout) findViewById(R.id.materiallayout);
		// With no type extra the screen behaves as work-related.
		int type = getIntent().getIntExtra("type", MaterialLayout.TYPE_WORK_RELETED);
		materialLayout.setType(type);
		ArrayList<Materials> materialsList = (ArrayList<Materials>) getIntent()
				.getSerializableExtra("materialsList");
		if(materialsList != null){
			// Position defaults to 0, so without it the given list opens at its first entry.
			int position = getIntent().getIntExtra("position", 0);
			if (MaterialLayout.TYPE_SEARCH == type) {
				String keyword = getIntent().getStringExtra("keyword");
				materialLayout.setSearchKeyword(keyword);
			}else if (MaterialLayout.TYPE_MATERIAL_RELETED == type){
				String materialId = getIntent().getStringExtra("materialId");
				materialLayout.setMaterialId(materialId);
			}else if (MaterialLayout.TYPE_WORK_RELETED == type){
				String workId = getIntent().getStringExtra("workId");
				materialLayout.setWorkId(workId);
			}
			materialLayout.setMaterialsList(materialsList, position);
			materialLayout.refreshData(true);
		}else{
			if(MaterialLayout.TYPE_WORK_RELETED == type){
				String workId = getIntent().getStringExtra("workId");
				String materialId = getIntent().getStringExtra("materialId");
				materialLayout.setWorkId(workId);
				// Work mode passes null as updatePage's first argument and the material id as the
				// second.
				materialLayout.updatePage(null, materialId);
			}else if (MaterialLayout.TYPE_MATERIAL_RELETED == type){
				String clickedId = getIntent().getStringExtra("clickedId");
				String materialId = getIntent().getStringExtra("materialId");
				materialLayout.setMaterialId(materialId);
				// Material mode passes the material id first and the clicked id second.
				materialLayout.updatePage(materialId, clickedId);
			}
		}
	}
}
