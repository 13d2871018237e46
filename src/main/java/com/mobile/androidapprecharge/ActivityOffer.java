/*
 * Lets the user pick a circle and browse recharge plans for the operator passed in by the
 * launching screen. On start it fetches the circle list as XML and fills the spinner. A
 * placeholder entry sits at position 0 in both stateNames and stateItems, so a spinner position
 * indexes stateItems directly. Choosing a real circle calls loadPlans, which fetches JSON; its
 * callback runs parsePlans first so the tabs and planIndexes exist before a PlanPagerAdapter is
 * built from them. Username and Password come from the shared "MyPrefs" store, and the raw plan
 * response is written back there under "opData".
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.digirecharge.app.R;
import com.google.android.material.tabs.TabLayout;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActivityOffer extends AppCompatActivity {
    Spinner stateSpinner;
    ArrayAdapter<String> stateAdapter;
    ArrayList<String> stateNames;
    /**
     * Built in the same order as stateNames, so index i in one matches index i in the other; index
     * 0 is always the placeholder with id "0".
     */
    ArrayList<StateItem> stateItems;
    ImageView stateArrow;
    TextView operatorText;
    ProgressBar progressBar;
    TabLayout tabLayout;
    ViewPager viewPager;
    String selectedStateName;
    /**
     * Taken from the "operator1" extra and placed into the plan URL as is, without URL encoding.
     */
    String operatorCode = "";
    /**
     * Starts at "0", the placeholder's id, and changes only when a real circle is chosen.
     */
    String selectedStateId = "0";
    /**
     * Holds 0 to n-1, one entry per plan tab; a response with three plans gives [0, 1, 2].
     */
    ArrayList<Integer> planIndexes;
    Intent intent;
    SharedPreferences prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        // The same "MyPrefs" file the other screens use; loadPlans reads Username and Password
        // from it and parsePlans writes "opData" into it.
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Select Plan");

        intent = getIntent();
        operatorCode = intent.getStringExtra("operator1");
        intent.getStringExtra("no1");
        stateSpinner = findViewById(R.id.spState);
        stateArrow = findViewById(R.id.imgErrow);
        progressBar = findViewById(R.id.progressBar);
        operatorText = findViewById(R.id.tvOperator);
        operatorText.setText(operatorCode);
        tabLayout = findViewById(R.id.tabLayout);

        // Position 0 is the placeholder, and the spinner reports that position when the adapter is
        // first set, so the text check keeps it from starting a plan request.
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (!parent.getItemAtPosition(position).toString().equalsIgnoreCase(" - Select Circle - ")) {

                    System.out.println("state: "+ parent.getItemAtPosition(position).toString());
                    // Spinner positions index stateItems directly because parseStateList added
                    // each name and each item in the same order.
                    selectedStateName = stateItems.get(position).getName();
                    selectedStateId = stateItems.get(position).getId();
                    loadPlans(selectedStateId);
                } else {

                    // selectedStateId keeps its last value here, so only the name marks that the
                    // placeholder is chosen.
                    selectedStateName = "0";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        stateArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the arrow image opens the same dropdown as tapping the spinner.
                stateSpinner.performClick();
            }
        });
        // Called last so every view the callbacks touch is already bound.
        loadStateList();

    }

    private void loadStateList() {
        try {
            String url = ApiUrls.getBaseUrl(getApplicationContext()) + "getstatelist.aspx";
            System.out.println("" + url);
            // On success the raw body goes to parseStateList; on error the spinner gets no adapter
            // and stays empty.
            new HttpFetchTask(this, url, new FetchCallback() {
                @Override
                public void onSuccess(String response) {
                    // Handle successful response here
                    parseStateList(response);
                }
                @Override
                public void onError() {
                    // Handle error response here
                    Toast.makeText(ActivityOffer.this, "Error", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Expects XML with one Recharge element per circle, each holding State and Id children; for
     * example, <Recharge><State>Delhi</State><Id>5</Id></Recharge> adds Delhi with id 5 at spinner
     * position 1.
     */
    private void parseStateList(String response) {
        try {
            System.out.println(response);
            stateItems = new ArrayList<>();
            stateNames = new ArrayList<>();
            // The placeholder is added before parsing, so it stays first and real circles start at
            // position 1.
            StateItem stateItem = new StateItem();
            stateItem.setName(" - Select Circle - ");
            stateItem.setId("0");
            stateItems.add(stateItem);
            stateNames.add(" - Select Circle - ");
            Document doc = null;
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                // getBytes uses the platform default charset to turn the text back into bytes for
                // the parser.
                doc = builder.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
                doc.getDocumentElement().normalize();
                NodeList root = doc.getElementsByTagName("Recharge");

                // With no Recharge elements, a toast is shown and no adapter is set, so the
                // spinner shows nothing.
                if (root.getLength() > 0) {

                    for (int i = 0; i < root.getLength(); i++) {
                        Node itemNode = root.item(i);
                        if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) itemNode;
                            StateItem stateItem2 = new StateItem();
                            // If an element lacks State or Id, getXmlValue throws and the inner
                            // catch below shows the error dialog instead of filling the spinner.
                            String stateName = getXmlValue("State", element);
                            String stateId = getXmlValue("Id", element);
                            stateItem2.setName(stateName);
                            stateItem2.setId(stateId);
                            stateItems.add(stateItem2);
                            stateNames.add(stateName);
                        }
                    }


                    // The adapter reads stateNames, so the placeholder text check in onCreate
                    // compares against these same strings.
                    stateAdapter = new ArrayAdapter<String>(this,
                            R.layout.simple_spinner_item, stateNames);

                    stateAdapter.setDropDownViewResource(
                            R.layout.simple_dialog2);


                    stateSpinner.setAdapter(stateAdapter);
                    progressBar.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getApplicationContext(), "No state found", Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Covers parser setup, malformed XML and missing tags; the spinner is left without
                // an adapter.
                progressBar.setVisibility(View.GONE);
                showErrorDialog("Error");
                e.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the progress bar, then requests plans for the operator and circle using the stored
     * login; for circle id 5 the query ends in &Circle=5. The bar is hidden again by parsePlans or
     * by the error callback.
     */
    public void loadPlans(String stateId) {
        progressBar.setVisibility(View.VISIBLE);

        String url = null;
        try {
            url =  ApiUrls.getBaseUrl(getApplicationContext()) + "getplan.aspx?operator="+operatorCode+"&UserName="
                    + URLEncoder.encode(prefs.getString("Username", null),"UTF-8") + "&Password="
                    + URLEncoder.encode(prefs.getString("Password", null),"UTF-8") + "&Circle="
                    + URLEncoder.encode(stateId,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HttpFetchTask(this, url, new FetchCallback() {
            @Override
            public void onSuccess(String response) {
                // parsePlans must run first, because it rebuilds the tabs and planIndexes that the
                // adapter is constructed from, so the tab count and index list match the new
                // response.
                parsePlans(response);
                viewPager = findViewById(R.id.viewPager);
                PlanPagerAdapter adapter = new PlanPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), planIndexes);
                viewPager.setAdapter(adapter);
                // Swiping pages moves the tab selection; the listener below moves the page when a
                // tab is tapped.
                viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

                // setOnTabSelectedListener replaces the listener set by an earlier call, so one
                // tab listener of this kind is active at a time.
                tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        viewPager.setCurrentItem(tab.getPosition());
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }
                });
            }

            @Override
            public void onError() {
                Toast.makeText(ActivityOffer.this, "server error", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        }).execute();
    }

    /**
     * Expects JSON like
     * {"Status":"SUCCESS","Message":"...","plans":[{"name":"Data","subplan":[...]}]} and adds one
     * tab per plan, labelled from its name field. Old tabs are removed first, so a failed or empty
     * response leaves no tabs.
     */
    private void parsePlans(String response) {

        try {
            System.out.println(response);
            tabLayout.removeAllTabs();
            try {

                SharedPreferences.Editor editor = prefs.edit();
                // The raw response is saved under "opData" before it is parsed, so even text that
                // is not valid JSON is stored; commit writes synchronously.
                editor.putString("opData",response);
                editor.commit();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    String status = jsonObject.get("Status").toString();
                    String message = jsonObject.get("Message").toString();

                    // The comparison ignores case, so "success" and "Success" both count.
                    if (status.toUpperCase().equalsIgnoreCase("SUCCESS")) {

                        JSONArray plans = jsonObject.optJSONArray("plans");
                        // With an empty array no tabs are added, and planIndexes is not rebuilt,
                        // so it keeps its previous value.
                        if (plans.length() > 0) {
                            planIndexes = new ArrayList<>();
                            for (int i = 0; i < plans.length(); i++) {
                                JSONObject plan = plans.getJSONObject(i);
                                String name = plan.optString("name");
                                plan.optJSONArray("subplan");
                                // Each index equals the position of the tab added next to it.
                                planIndexes.add(i);
                                tabLayout.addTab(tabLayout.newTab().setText(name));

                            }

                        }


                        progressBar.setVisibility(View.GONE);

                    }else{
                        // Any other status shows the server's Message, and OK on that dialog
                        // closes this screen.
                        showErrorDialogAndExit(message);
                    }

                } catch (JSONException e) {
                    // Also reached when Status or Message is absent, since get throws
                    // JSONException for a missing key.
                    progressBar.setVisibility(View.GONE);
                    showErrorDialog("Error");
                    e.printStackTrace();
                }

            } catch (Exception e) {
                progressBar.setVisibility(View.GONE);
                e.printStackTrace();
            }

        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
        }

    }
    /**
     * Shows the my_dialog layout with the given text; OK only dismisses it, and the user stays on
     * this screen.
     */
    private void showErrorDialog(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView dtext = dialogView.findViewById(R.id.tvDialogText);
        dtext.setText(message);
        Button buttonok = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        buttonok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

            }
        });
    }
    /**
     * Same dialog as showErrorDialog, but OK also finishes the activity and returns to the screen
     * that launched it.
     */
    private void showErrorDialogAndExit(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView dtext = dialogView.findViewById(R.id.tvDialogText);
        dtext.setText(message);
        Button buttonok = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        buttonok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                ActivityOffer.this.finish();

            }
        });
    }
    /**
     * Returns the text of the first child node of the first descendant named tagname, or an empty
     * string when that element has no children, as with <State/>. A missing tag makes item(0) null
     * and the call throws NullPointerException, which parseStateList catches.
     */
    private static String getXmlValue(String tagname, Element e) {
        NodeList nlList = e.getElementsByTagName(tagname).item(0)
                .getChildNodes();
        Node nValue = nlList.item(0);
        String str = "";
        if (nValue != null) {
            str = nlList.item(0).getNodeValue();

        }
        return str;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            // The up arrow enabled in onCreate closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
