/*
 * Shows an indexed list of countries loaded from the bundled "countrycode.json" asset. When one is
 * tapped, it returns that CountryEntity under "country_entity" with RESULT_OK.
 * ChangePassengerActivity launches this screen to read a phone code.
 */
package net.dorlevik.etrip.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.adapter.CountryAdapter;
import net.dorlevik.etrip.vo.CountryEntity;

public class CountryListActivity extends BaseActivity implements View.OnClickListener{
    private IndexableLayout indexableLayout;
    /**
     * Stays an empty list when the asset is missing, empty or cannot be parsed, so the adapter
     * then shows nothing.
     */
    private List<CountryEntity> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_list);

        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_top)).setText(getString(R.string.register_area_select));
        findViewById(R.id.title_back).setOnClickListener(this);

        indexableLayout = (IndexableLayout) findViewById(R.id.country_list);
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        final CountryAdapter adapter = new CountryAdapter(this);
        indexableLayout.setAdapter(adapter);
        String countryStr = getFromAssets("countrycode.json");
        try {
            if (!TextUtils.isEmpty(countryStr)) {
                // Gson needs a TypeToken to know the element type of the list it builds.
                data = new Gson().fromJson(countryStr, new TypeToken<List<CountryEntity>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.setDatas(data);
        adapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<CountryEntity>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, CountryEntity entity) {
                // The result goes into the launching intent itself via putExtra, which returns
                // that same intent.
                setResult(RESULT_OK, getIntent().putExtra("country_entity", entity));
                finish();
            }
        });
    }

    /**
     * Joins the lines with their line breaks dropped, which is harmless for JSON, and returns null
     * when the file cannot be opened or read. Both readers are closed in the finally block, each
     * in its own try so one failure doesn't skip the other.
     */
    public String getFromAssets(String fileName) {
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            String result = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufReader != null) {
                    bufReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (inputReader != null) {
                    inputReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // Back goes through onBackPressed, which finishes without setting RESULT_OK.
                onBackPressed();
                break;
        }
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }
}
