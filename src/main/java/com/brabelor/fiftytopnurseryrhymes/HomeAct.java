/*
 * Builds the home screen and wires each grid's taps. Bundled rhymes open ChromeSongsAct by
 * position, and stories open SongStoriesScreen once downloaded. Videos either play through an
 * intent or start a download, and habits open a list dialog. onCreate sets up the views and then
 * loadContent starts parsing; JsonParser answers through the ParsingProcessStories callbacks, and
 * each callback builds its grid's adapter. The DownloadManager status of a URL decides whether a
 * tap plays or downloads. Each onDownloadStatusChanged and each onResume redraws the stories and
 * videos grids.
 */
package com.brabelor.fiftytopnurseryrhymes;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brabelor.adapter.VideoAdapter;
import com.brabelor.dm.DownloadActivity;
import com.brabelor.dm.DownloadManager;
import com.brabelor.dm.Downloader;
import com.brabelor.fiftytopnurseryrhymes.adapter.AudioRhymesGridAdapter;
import com.brabelor.fiftytopnurseryrhymes.adapter.AudioStoriesGridAdapter;
import com.brabelor.fiftytopnurseryrhymes.adapter.HabbitsGridAdapter;
import com.brabelor.helper.ParsingProcessStories;
import com.brabelor.helper.Utility;
import com.brabelor.parser.JsonParser;
import com.brabelor.template.HabbitText;
import com.brabelor.template.HabitsParent;
import com.brabelor.template.StoriesCls;
import com.brabelor.template.VersionAdsContainer;
import com.brabelor.template.VideoCls;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Listen & Learn home: the bundled rhymes, the stories, the habits and the videos, each in its own
 * grid. Stories and videos come through JsonParser: the online feeds when the version feed is
 * newer, else the bundled assets through the encrypted cache.
 */
public class HomeAct extends DownloadActivity implements ParsingProcessStories {

	/**
	 * Download percent by URL, written while a file downloads and read by the grid adapters.
	 */
	public static HashMap<String, Integer> progressMap = new HashMap<String, Integer>();
	/**
	 * Set from Utility.isOnline in onCreate and again in every onResume.
	 */
	public static boolean bisNetconnectedUtility;
	/**
	 * The stories grid: its manager, list and adapter, which the story player reads too.
	 */
	public static DownloadManager downloadManager;
	/**
	 * The parsed stories, replaced on each onParsingStoriesComplete and handed whole to
	 * SongStoriesScreen.
	 */
	public static ArrayList<StoriesCls> alRhymes;
	public static AudioStoriesGridAdapter adapter;
	/**
	 * The bundled rhymes, played by ChromeSongsAct from the position given as extra "index".
	 */
	public static ArrayList<StoriesCls> alAudioRhymes = new ArrayList<StoriesCls>();
	/**
	 * Extra key under which the stories list travels to SongStoriesScreen.
	 */
	String SONG_LIST = "com.brabelor.5050NurseryRhymesStories.SONG_LIST";
	Utility mUtilities;
	ArrayList<VideoCls> alVideos;
	VideoAdapter videoAdapter;
	HabitsParent habitsParent;
	RecyclerView recyclerRhymes, recyclerStories, recyclerHabits;
	GridView gridVideos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xhome_act);
		// Stored before loadContent runs, because the adapters built later in the parsing
		// callbacks are given this manager.
		downloadManager = getDownloadManager(DEFAULT_FOLDER);
		mUtilities = new Utility(this);
		bisNetconnectedUtility = mUtilities.isOnline();

		setupViews();
		loadContent();

		// savedInstanceState is null only on a fresh start, so the ad dialog does not appear again
		// when the activity is recreated from saved state.
		if (AppConstants.bAudioAdActive && savedInstanceState == null) {
			new BrandAudioAdDialog().show(getSupportFragmentManager(), BrandAudioAdDialog.TAG);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		bisNetconnectedUtility = mUtilities.isOnline();
		// Progress may have moved while another screen was shown, so both grids that show download
		// state are redrawn.
		refreshGrids();
	}

	private void setupViews() {
		findViewById(R.id.xbtnAbout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeAct.this, AboutusAct.class));
			}
		});

		recyclerRhymes = (RecyclerView) findViewById(R.id.xrecyclerRhymes);
		recyclerStories = (RecyclerView) findViewById(R.id.xrecyclerStories);
		recyclerHabits = (RecyclerView) findViewById(R.id.xrecyclerHabits);
		gridVideos = (GridView) findViewById(R.id.xgridVideos);
		// Four columns in each of the three recycler grids.
		recyclerRhymes.setLayoutManager(new GridLayoutManager(this, 4));
		recyclerStories.setLayoutManager(new GridLayoutManager(this, 4));
		recyclerHabits.setLayoutManager(new GridLayoutManager(this, 4));

		// The rhymes are bundled: names, sounds and thumbnails come from the resources.
		alAudioRhymes = new ArrayList<StoriesCls>();
		String[] strRhymeNames = getResources().getStringArray(R.array.rhyme_names);
		// The loop runs over rhyme_names and reads the sound and thumbnail arrays at the same
		// index, so those two arrays must follow the same order.
		TypedArray taSounds = getResources().obtainTypedArray(R.array.rhyme_sounds);
		TypedArray taThumbs = getResources().obtainTypedArray(R.array.rhyme_thumbs);
		for (int i = 0; i < strRhymeNames.length; i++) {
			StoriesCls rhyme = new StoriesCls();
			// The content id is simply the rhyme's position in the list.
			rhyme.setiContentId(i);
			rhyme.setStrsongName(strRhymeNames[i]);
			rhyme.setIsongIds(taSounds.getResourceId(i, 0));
			rhyme.setIthumbIds(taThumbs.getResourceId(i, 0));
			alAudioRhymes.add(rhyme);
		}
		// Both TypedArrays are recycled once read and must not be used after this.
		taSounds.recycle();
		taThumbs.recycle();

		AudioRhymesGridAdapter rhymesAdapter = new AudioRhymesGridAdapter(this, alAudioRhymes);
		rhymesAdapter.setOnItemClickListener(new AudioRhymesGridAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// position indexes alAudioRhymes directly and is passed on unchanged as the int
				// extra "index".
				TrackEvent("Home Screen", "Rhyme Clicked", alAudioRhymes.get(position).getStrsongName(), null);
				Intent i = new Intent(HomeAct.this, ChromeSongsAct.class);
				i.putExtra("index", position);
				startActivity(i);
			}
		});
		recyclerRhymes.setAdapter(rhymesAdapter);

		gridVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String strUrl = alVideos.get(position).getStrSongUrl();
				// The first four videos stream at once; the others play once downloaded.
				if (position < 4) {
					playVideo(Uri.parse(strUrl));
				} else if (downloadManager.getStatus(strUrl) == DownloadManager.Status.COMPLETE) {
					// COMPLETE needs a stored row with status "1", and that row's stored path is
					// handed to the player as a file URI.
					playVideo(Uri.fromFile(new File(downloadManager.getFilePath(strUrl))));
				} else if (downloadManager.getStatus(strUrl) != DownloadManager.Status.IN_PROGRESS) {
					// A tap on an IN_PROGRESS URL, which includes a paused one, does nothing.
					// INCOMPLETE, which includes a download whose Downloader reports ERROR, goes
					// to startDownload.
					startDownload(strUrl);
				}
			}
		});
	}

	/**
	 * The version feed comes first when online; its answer picks the online or the cached content.
	 */
	private void loadContent() {
		JsonParser jsonParser = new JsonParser(this, this);
		// Offline, the version feed is skipped and both grids load from the cached content
		// straight away.
		if (mUtilities.isOnline()) {
			try {
				// An exception here is only printed, and this method starts no other load after
				// it.
				jsonParser.parseVersion(getString(R.string.stories_version_json));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			jsonParser.parse100StoriesContentOffline();
			jsonParser.parseVideosOffline();
		}
	}

	private void playVideo(Uri uri) {
		TrackEvent("Home Screen", "Video Played", uri.toString(), null);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(uri, "video/*");
		startActivity(i);
	}

	private void startDownload(String strUrl) {
		// Offline, nothing is queued and only a toast is shown.
		if (mUtilities.isOnline()) {
			addToDownloadManager(strUrl);
			// Redraws so the tapped cell shows its new download state.
			refreshGrids();
		} else {
			mUtilities.showToast(AppConstants.NetworkNotAvailable);
		}
	}

	private void refreshGrids() {
		// Both adapters stay null until their parsing callback has run, which can come after the
		// first onResume.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (videoAdapter != null) {
			videoAdapter.notifyDataSetChanged();
		}
	}

	public void TrackEvent(String category, String action, String label, Long value) {
		// Sends one analytics event per call through the EasyTracker for this activity.
		EasyTracker.getInstance(this).send(MapBuilder.createEvent(category, action, label, value).build());
	}

	@Override
	public void onDownloadStatusChanged(Downloader.DownloadStatus downloadstatus, String filename, String url) {
		// Any status of any download redraws both grids. filename and url are not used to narrow
		// what is redrawn.
		refreshGrids();
	}

	@Override
	public void onParsingStoriesComplete(ArrayList<StoriesCls> arrayList) {
		// The static list is replaced before the adapter is built, so the adapter, the click
		// handler below and the story player all read the same list.
		alRhymes = arrayList;
		adapter = new AudioStoriesGridAdapter(this, downloadManager, alRhymes);
		adapter.setOnItemClickListener(new AudioStoriesGridAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				String strUrl = alRhymes.get(position).getStrSongUrl();
				// Only a finished story opens the player. It receives the whole list and the
				// position as a String "index" extra, unlike the int "index" given to
				// ChromeSongsAct.
				if (downloadManager.getStatus(strUrl) == DownloadManager.Status.COMPLETE) {
					Intent i = new Intent(HomeAct.this, SongStoriesScreen.class);
					i.putParcelableArrayListExtra(SONG_LIST, alRhymes);
					i.putExtra("index", String.valueOf(position));
					startActivity(i);
				} else if (downloadManager.getStatus(strUrl) != DownloadManager.Status.IN_PROGRESS) {
					// Same rule as the videos grid: an IN_PROGRESS story is left alone, and
					// anything else not complete is downloaded.
					startDownload(strUrl);
				}
			}
		});
		recyclerStories.setAdapter(adapter);
	}

	@Override
	public void onParsingHabbitsCompleted(HabitsParent habitsParent) {
		this.habitsParent = habitsParent;
		HabbitsGridAdapter habbitsAdapter = new HabbitsGridAdapter(this, habitsParent);
		habbitsAdapter.setOnItemClickListener(new HabbitsGridAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(ArrayList<HabbitText> habitTextArrayList, int position) {
				// The titles of the tapped category become the dialog's plain list, and the items
				// have no click action of their own.
				String[] strHabits = new String[habitTextArrayList.size()];
				for (int i = 0; i < strHabits.length; i++) {
					strHabits[i] = habitTextArrayList.get(i).getTitle();
				}
				new AlertDialog.Builder(HomeAct.this)
						.setTitle(habitsParent.getCategory().get(position).getHabbitCategory())
						.setItems(strHabits, null)
						.setPositiveButton("OK", null)
						.show();
			}
		});
		recyclerHabits.setAdapter(habbitsAdapter);
	}

	@Override
	public void onParsingVideosCompleted(ArrayList<VideoCls> arrayList) {
		alVideos = arrayList;
		// Built anew on every parse, replacing the previous adapter, which refreshGrids then no
		// longer reaches.
		videoAdapter = new VideoAdapter(this, downloadManager, alVideos);
		gridVideos.setAdapter(videoAdapter);
	}

	@Override
	public void onParsingError(String str) {
		// Parser errors appear only as a toast, and the grids keep whatever they showed.
		mUtilities.showToast(str);
	}

	@Override
	public void onParsingVersionJsonComplete(boolean isdatamodified, VersionAdsContainer container) {
		// A newer version fetches both feeds again; the audio ad then streams its newest file too.
		AppConstants.bNewVersion = isdatamodified;
		JsonParser jsonParser = new JsonParser(this, this);
		// Both branches request stories and videos, so the grid callbacks follow whichever way the
		// version check went. Only the source of the content differs.
		if (isdatamodified) {
			jsonParser.parse100StoriesContentOnline(getString(R.string.stories_json));
			jsonParser.parseVideosOnline(getString(R.string.videos_json));
		} else {
			jsonParser.parse100StoriesContentOffline();
			jsonParser.parseVideosOffline();
		}
	}
}
