/*
 * A text watcher copies the EditText content into a LetterSpacingTextView preview. Four seek bars
 * set its letter spacing, size and three shadow values, and three grids apply a font, a preset
 * color or a bitmap shader to its paint. Four tab buttons switch which one of the format scroll,
 * font grid, color grid and shader layout is visible. The shadow fields are shared, so every
 * shadow control reapplies all four values together. Tapping Done shows the interstitial ad if it
 * has loaded, and closing the ad calls saveAndFinish; if no ad is ready, it saves at once.
 */
package com.lanvalor.creativephotocollagemaker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

/**
 * Screen for composing a text sticker: the user edits the text, font, size, spacing, shadow, color
 * or shader, and on Done the preview view is rendered into a bitmap and passed to whichever editor
 * grid AppConstants.currentEditorGrid names.
 */
public class TextActivity extends AppCompatActivity {

    private Context activityContext;
    private LetterSpacingTextView previewText;
    /**
     * Holds the image most recently decoded for the shader grid. It is replaced on each shader tap
     * and is drawn through the BitmapShader set on the preview's paint.
     */
    private Bitmap shaderBitmap;
    TextView formatButton;
    TextView fontsButton;
    TextView shaderButton;
    TextView colorButton;
    EditText contentEditText;
    /**
     * Three groups of twelve shader thumbnails, filled by the static block. The same arrays feed
     * the grid adapter and the tap handler, so a grid position indexes whichever group is
     * currently shown.
     */
    public static int[] candyShaders, metalShaders, textShaders;
    /**
     * shaderGroup is 0, 1 or 2 for the candy, metal or text group. It starts at 0 to match the
     * candy adapter set in onCreate. The three shadow values keep the last progress of their bars
     * and start at 0.
     */
    int shaderGroup, shadowBlur, shadowX, shadowY;
    LinearLayout shaderLayout;
    Button candyButton, metalButton, textButton;
    GridView shaderGrid;
    /**
     * The shadow starts out white until a color is picked.
     */
    private int shadowColor = Color.WHITE;
    /**
     * Initial color of the shadow color dialog; it is never reassigned, so that dialog always
     * opens on white.
     */
    private int pickerColor = Color.WHITE;
    ScrollView fontFormatScroll;
    SeekBar letterSpacingBar, sizeBar, shadowBlurBar, shadowXBar, shadowYBar;
    private LinearLayout shadowColorLayout;
    /**
     * Font asset names in grid order. FontGridAdapter previews them by index, and
     * FontGridClickListener applies the same names by position, so the two must stay in the same
     * order.
     */
    private final String[] fontFiles = {"a.ttf", "b.ttf", "c.ttf",
            "d.TTF", "e.TTF", "g.TTF", "h.TTF", "i.TTF", "j.TTF",
            "k.TTF", "l.TTF", "m.TTF", "n.OTF", "o.TTF"};
    GridView fontGrid, colorGrid;
    /**
     * Nine swatches: the first eight line up with presetColors by index, and the ninth, at
     * position 8, opens the custom color picker.
     */
    private final int[] colorIcons = {R.mipmap.color1, R.mipmap.color2, R.mipmap.color3,
            R.mipmap.color4, R.mipmap.color5, R.mipmap.color6, R.mipmap.color7, R.mipmap.color8, R.mipmap.color};
    private int[] presetColors = {Color.parseColor("#0084FF"), Color.parseColor("#20CEF5"),
            Color.parseColor("#FFC300"), Color.parseColor("#FA3C4C"), Color.parseColor("#019587"),
            Color.parseColor("#13CF13"), Color.parseColor("#FF7E29"), Color.parseColor("#E68585")};
    /**
     * Replaced by a new adapter whenever a group button is tapped, rather than updated in place.
     */
    private SpinnerImageAdapter shaderAdapter;

    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    /**
     * Seeds the custom color dialog. It changes only when that dialog is confirmed, not when a
     * preset swatch is chosen.
     */
    int textColor = Color.RED;
    /**
     * Copies the whole field on every change instead of using the changed range, so the preview
     * always matches the field exactly.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            previewText.setText(contentEditText.getText().toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    static {
        candyShaders = new int[]{R.mipmap.g1, R.mipmap.g2, R.mipmap.g3,
                R.mipmap.g4, R.mipmap.g5, R.mipmap.g6, R.mipmap.g7, R.mipmap.g8, R.mipmap.g9,
                R.mipmap.g10, R.mipmap.g11, R.mipmap.g12};

        metalShaders = new int[]{R.mipmap.g13, R.mipmap.g14, R.mipmap.g15,
                R.mipmap.g16, R.mipmap.g17, R.mipmap.g18, R.mipmap.g19, R.mipmap.g20, R.mipmap.g21,
                R.mipmap.g22, R.mipmap.g23, R.mipmap.g24};

        textShaders = new int[]{R.mipmap.g25, R.mipmap.g26, R.mipmap.g27,
                R.mipmap.g28, R.mipmap.g29, R.mipmap.g30, R.mipmap.g31, R.mipmap.g32, R.mipmap.g33,
                R.mipmap.g34, R.mipmap.g35, R.mipmap.g36};
    }

    /**
     * Starts a request only when no ad is loading or loaded, so a second call does not start a
     * second load. It needs interstitialAd to have been created first, because it is dereferenced
     * without a null check.
     */
    private void loadInterstitialAd() {
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            com.google.android.gms.ads.AdRequest interstitialRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            interstitialAd.loadAd(interstitialRequest);
        }
    }

    /**
     * When an ad is ready, saving waits for the ad's onAdClosed callback; otherwise the sticker is
     * saved right away.
     */
    private void onDoneClicked() {
        if (interstitialAd != null && interstitialAd.isLoaded())
            interstitialAd.show();
        else
            saveAndFinish();

    }

    /**
     * Text that is blank after trimming adds no sticker, but the activity still finishes. A
     * currentEditorGrid outside 1 to 4 also adds nothing.
     */
    private void saveAndFinish() {
        // The bitmap takes the preview's current laid-out width and height, so it relies on the
        // view having been measured; Bitmap.createBitmap rejects a zero width or height.
        if (previewText.getText() != null && previewText.getText().toString().trim().length() > 0) {
            if (AppConstants.currentEditorGrid == 1) {
                // Drawing the view onto a canvas over a new ARGB_8888 bitmap captures the text as
                // displayed, with typeface, shader and shadow. Pixels the view does not paint stay
                // transparent.
                Bitmap bitmap = Bitmap.createBitmap(previewText.getWidth(), previewText.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                previewText.draw(canvas);

                EditorActivity_1Grid.addSticker(bitmap);
            } else if (AppConstants.currentEditorGrid == 2) {
                Bitmap bitmap = Bitmap.createBitmap(previewText.getWidth(), previewText.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                previewText.draw(canvas);

                // Grid 1 calls addSticker, while grids 2 to 4 call addStickerBitmap; the rendering
                // step is the same in all four branches.
                EditorActivity_2Grid.addStickerBitmap(bitmap);
            } else if (AppConstants.currentEditorGrid == 3) {
                Bitmap bitmap = Bitmap.createBitmap(previewText.getWidth(), previewText.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                previewText.draw(canvas);

                EditorActivity_3Grid.addStickerBitmap(bitmap);
            } else if (AppConstants.currentEditorGrid == 4) {
                Bitmap bitmap = Bitmap.createBitmap(previewText.getWidth(), previewText.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                previewText.draw(canvas);

                EditorActivity_4Grid.addStickerBitmap(bitmap);
            }
        }
        finish();
    }

    public void showColorPicker() {
        //open dialog with last color is set to selected
        yuku.ambilwarna.AmbilWarnaDialog colorPickerDialog = new yuku.ambilwarna.AmbilWarnaDialog(this, textColor,
                new yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(yuku.ambilwarna.AmbilWarnaDialog dialog) {

                    }

                    @Override
                    public void onOk(yuku.ambilwarna.AmbilWarnaDialog dialog, int color) {

                        // The shader is cleared so that the chosen color shows, as with a preset.
                        previewText.getPaint().setShader(null);
                        previewText.setTextColor(color);
                        // Remembered so the next custom dialog opens on this color.
                        textColor = color;
                    }
                });

        colorPickerDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_picker, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow takes the same path as the back key, so it returns to the editor
        // without saving.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        // Done is not returned early, so the call still falls through to the superclass, whose
        // result is returned.
        if (id == R.id.Done) {
            onDoneClicked();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent intent;
        // Returns to the editor that matches AppConstants.currentEditorGrid. CLEAR_TOP brings back that
        // editor instance if it is on the stack rather than stacking a new one. For any other
        // value, back does nothing.
        if (AppConstants.currentEditorGrid == 1) {
            intent = new Intent(this, EditorActivity_1Grid.class);
        } else if (AppConstants.currentEditorGrid == 2) {
            intent = new Intent(this, EditorActivity_2Grid.class);
        } else if (AppConstants.currentEditorGrid == 3) {
            intent = new Intent(this, EditorActivity_3Grid.class);
        } else if (AppConstants.currentEditorGrid == 4) {
            intent = new Intent(this, EditorActivity_4Grid.class);
        } else {return;}
        // CLEAR_TOP is set before the start so that any activities above the existing editor are
        // removed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // finish closes this screen even when no matching editor was on the stack and a new one
        // was started.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.textactivity);
        // Kept for the color picker builder, because inside an anonymous listener this refers to
        // the listener and not to the activity.
        activityContext = this;


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_title);

        // The custom title view is loaded from the asset named by AppConstants.fontFileName.
        tv.setTypeface(Typeface.createFromAsset(getAssets(),
                AppConstants.fontFileName));
        setSupportActionBar(toolbar);
        // The default title is cleared so only the custom toolbar_title view shows text.
        getSupportActionBar().setTitle((CharSequence) null);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);

        contentEditText = (EditText) findViewById(R.id.txtContent);
        contentEditText.addTextChangedListener(textWatcher);
        previewText = (LetterSpacingTextView) findViewById(R.id.txtPreview);

        fontFormatScroll = (ScrollView) findViewById(R.id.FontFormate);
        formatButton = (TextView) findViewById(R.id.btnFormat);
        fontsButton = (TextView) findViewById(R.id.btnFonts);
        shaderButton = (TextView) findViewById(R.id.btnShader);
        colorButton = (TextView) findViewById(R.id.btnColor);

        letterSpacingBar = (SeekBar) findViewById(R.id.seekbar1);
        letterSpacingBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw progress is passed as the spacing with no scaling.
                previewText.setLetterSpacing(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        sizeBar = (SeekBar) findViewById(R.id.sb_size);
        // Set before the listener is attached, so it does not fire onProgressChanged; the preview
        // keeps its layout text size until the bar is moved.
        sizeBar.setProgress(20);
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The offset of 10 makes progress 0 give size 10; for example, progress 20 gives
                // 30.
                previewText.setTextSize(progress + 10);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        shadowColorLayout = (LinearLayout) findViewById(R.id.shadowcolor);
        shadowColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens a flower wheel picker on pickerColor. The change and select callbacks and
                // the Cancel button do nothing, so only Ok affects the preview.
                ColorPickerDialogBuilder.with(activityContext).setTitle("Choose color")
                        .initialColor(pickerColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorChangedListener(new OnColorChangedListener() {
                            @Override
                            public void onColorChanged(int i) {
                            }
                        })
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int i) {
                            }
                        }).setPositiveButton("Ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allSelectedColors) {
                        // Stores the selected color as the shadow color, then reapplies the shadow
                        // with the current blur and offsets.
                        shadowColor = selectedColor;
                        previewText.setShadowLayer(shadowBlur, shadowX, shadowY, shadowColor);
                    }
                })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .build().show();

            }
        });


        shadowBlurBar = (SeekBar) findViewById(R.id.shadowblur);
        shadowBlurBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each shadow bar stores its own value, then reapplies all four shared values, so
                // moving one bar keeps the blur, offsets and color set by the others.
                shadowBlur = progress;
                previewText.setShadowLayer(shadowBlur, shadowX, shadowY, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        shadowXBar = (SeekBar) findViewById(R.id.shadowx);
        shadowXBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Horizontal offset taken straight from progress, applied together with the
                // current blur, vertical offset and shadow color.
                shadowX = progress;
                previewText.setShadowLayer(shadowBlur, shadowX, shadowY, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        shadowYBar = (SeekBar) findViewById(R.id.shadowy);
        shadowYBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Vertical offset taken straight from progress, applied the same way as the
                // horizontal one.
                shadowY = progress;
                previewText.setShadowLayer(shadowBlur, shadowX, shadowY, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        fontGrid = (GridView) findViewById(R.id.lstFonts1);
        // The activity is passed twice: once for its layout inflater and once as the context whose
        // assets hold the fonts.
        fontGrid.setAdapter(new FontGridAdapter(this, this, this.fontFiles));
        fontGrid.setOnItemClickListener(new FontGridClickListener(this));
        colorGrid = (GridView) findViewById(R.id.gridview_color);

        // Positions in this grid match colorIcons, which ColorGridClickListener maps to
        // presetColors plus the picker cell.
        colorGrid.setAdapter(new SpinnerImageAdapter(getApplicationContext(), colorIcons));
        colorGrid.setOnItemClickListener(new ColorGridClickListener(this));


        shaderLayout = (LinearLayout) findViewById(R.id.shader_layout);
        shaderGrid = (GridView) findViewById(R.id.gridview_shader);
        // Starts on the candy group, which matches shaderGroup's default of 0.
        shaderAdapter = new SpinnerImageAdapter(getApplicationContext(), candyShaders);
        //set the adapter to the GridView
        shaderGrid.setAdapter(shaderAdapter);

        shaderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // shaderGroup names the array the grid is showing, so the tapped position decodes
                // the same image as its thumbnail.
                if (shaderGroup == 0)
                    shaderBitmap = BitmapFactory.decodeResource(getResources(), candyShaders[position]);

                else if (shaderGroup == 1)
                    shaderBitmap = BitmapFactory.decodeResource(getResources(), metalShaders[position]);

                else if (shaderGroup == 2)
                    shaderBitmap = BitmapFactory.decodeResource(getResources(), textShaders[position]);

                // MIRROR tiling repeats the image flipped at each edge, so text larger than the
                // shader image is still filled. Setting a shader overrides the text color until a
                // color is picked, which clears it.
                previewText.getPaint().setShader(new BitmapShader(shaderBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR));
                // Changing the shader on the paint does not by itself redraw the view, so
                // invalidate forces the preview to repaint with it.
                previewText.invalidate();
            }
        });

        //set buttons that flip group pics
        candyButton = (Button) findViewById(R.id.candy);
        candyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The group index and the adapter change together, because the tap handler looks
                // up positions in the array that shaderGroup names.
                shaderGroup = 0;
                shaderAdapter = new SpinnerImageAdapter(getApplicationContext(), candyShaders);
                shaderGrid.setAdapter(shaderAdapter);
            }
        });

        metalButton = (Button) findViewById(R.id.metal);
        metalButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shaderGroup = 1;
                shaderAdapter = new SpinnerImageAdapter(getApplicationContext(), metalShaders);
                shaderGrid.setAdapter(shaderAdapter);
            }
        });

        textButton = (Button) findViewById(R.id.text);
        textButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shaderGroup = 2;
                shaderAdapter = new SpinnerImageAdapter(getApplicationContext(), textShaders);
                shaderGrid.setAdapter(shaderAdapter);
            }
        });


        // Each of the four tab buttons shows its own panel and hides the other three, so exactly
        // one panel is visible after any tab tap.
        formatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontFormatScroll.setVisibility(View.VISIBLE);
                fontGrid.setVisibility(View.GONE);
                colorGrid.setVisibility(View.GONE);
                shaderLayout.setVisibility(View.GONE);
            }
        });

        fontsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontFormatScroll.setVisibility(View.GONE);
                fontGrid.setVisibility(View.VISIBLE);
                colorGrid.setVisibility(View.GONE);
                shaderLayout.setVisibility(View.GONE);
            }
        });


        shaderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontFormatScroll.setVisibility(View.GONE);
                fontGrid.setVisibility(View.GONE);
                colorGrid.setVisibility(View.GONE);
                shaderLayout.setVisibility(View.VISIBLE);

            }
        });

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontFormatScroll.setVisibility(View.GONE);
                fontGrid.setVisibility(View.GONE);
                colorGrid.setVisibility(View.VISIBLE);
                shaderLayout.setVisibility(View.GONE);
            }
        });


        // The ad is created and its first load started at the end of onCreate; onDoneClicked shows
        // it only after loading has finished.
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the ad is the only thing that saves the sticker and finishes the screen
                // on the ad path of Done.
                saveAndFinish();
            }
        });
        loadInterstitialAd();
    }

    /**
     * Shows one sample cell per font file, each drawing the word Text in that file's typeface.
     */
    public class FontGridAdapter extends BaseAdapter {

        Context context;
        String[] fontNames;

        final TextActivity textActivity;

        public FontGridAdapter(TextActivity activity, Context context, String[] fontNames) {

            this.textActivity = activity;
            this.context = context;
            this.fontNames = fontNames;
        }

        @Override
        public int getCount() {
            return fontNames.length;
        }

        @Override
        public Object getItem(int position) {
            // No item object is provided; the click listener works from the position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated for every position, ignoring convertView, and the typeface is
            // loaded from assets each time.
            View view = textActivity.getLayoutInflater().inflate(R.layout.spinner1, parent, false);
            TextView txt = (TextView) view.findViewById(R.id.textViewFont);

            txt.setText(fontNames[position]);
            txt.setTypeface(Typeface.createFromAsset(context.getAssets(), fontNames[position]));
            // Replaces the file name set just above, so every cell shows the same word and only
            // the typeface differs.
            txt.setText("Text");
            return view;
        }
    }

    class ColorGridClickListener implements AdapterView.OnItemClickListener {
        final TextActivity textActivity;

        ColorGridClickListener(TextActivity textActivity) {
            this.textActivity = textActivity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // the last cell opens the custom color picker
            if (position == 8) {
                showColorPicker();
            } else {
                //clear the shader so the plain color is shown
                previewText.getPaint().setShader(null);
                // Unlike the custom picker, a preset leaves textColor alone, so the picker keeps
                // opening on the last custom color.
                previewText.setTextColor(presetColors[position]);
            }
        }
    }

    class FontGridClickListener implements AdapterView.OnItemClickListener {


        final TextActivity textActivity;

        FontGridClickListener(TextActivity textActivity) {
            this.textActivity = textActivity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each position loads the same file name that fontFiles holds at that index, reading
            // the asset again on every tap; positions outside 0 to 13 leave the typeface
            // unchanged.
            if (position == 0) {
                previewText.setTypeface(Typeface.createFromAsset(textActivity.getAssets(), "a.ttf"));
            } else if (position == 1) {
                previewText.setTypeface(Typeface.createFromAsset(textActivity.getAssets(), "b.ttf"));
            } else if (position == 2) {
                previewText.setTypeface(Typeface.createFromAsset(textActivity.getAssets(), "c.ttf"));
            } else if (position == 3) {
                previewText.setTypeface(Typeface.createFromAsset(textActivity.getAssets(), "d.TTF"));
            } else if (position == 4) {
                previewText.setTypeface(Typeface.createFromAsset(textActivity.getAssets(), "e.TTF"));
            }  else if (position == 5) {
                previewText.setTypeface(Typeface.createFromAsset(textActivity.getAssets(), "g.TTF"));
            }  else if (position == 6) {
                previewText.setTypeface(Typeface.createFromAsset(textActivity.getAssets(), "h.TTF"));
            }   else if (position == 7) {
                previewText.setTypeface(Typeface.createFromAsset(textActivity.getAssets(), "i.TTF"));
            } else if (position == 8) {
                previewText.setTypeface(Typeface.createFromAsset(textActivity.getAssets(), "j.TTF"));
            } else if (position == 9) {
                previewText.setTypeface(Typeface.createFromAsset(textActivity.getAssets(), "k.TTF"));
            } else if (position == 10) {
                previewText.setTypeface(Typeface.createFromAsset(textActivity.getAssets(), "l.TTF"));
            } else if (position == 11) {
                previewText.setTypeface(Typeface.createFromAsset(textActivity.getAssets(), "m.TTF"));
            } else if (position == 12) {
                previewText.setTypeface(Typeface.createFromAsset(textActivity.getAssets(), "n.OTF"));
            } else if (position == 13) {
                previewText.setTypeface(Typeface.createFromAsset(textActivity.getAssets(), "o.TTF"));
            }

        }
    }


}
