package com.landato.whiteglove.maploading;

import com.landato.whiteglove.basic.Arc;
import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Level;
import com.landato.whiteglove.basic.RangeActivatedEvent;
import com.landato.whiteglove.basic.Screen;
import com.landato.whiteglove.items.AnimationItem;
import com.landato.whiteglove.items.Camera;
import com.landato.whiteglove.items.Door;
import com.landato.whiteglove.items.Guard;
import com.landato.whiteglove.items.Item;
import com.landato.whiteglove.items.Laser;
import com.landato.whiteglove.items.Panel;
import com.landato.whiteglove.items.Passage;
import com.landato.whiteglove.items.Thief;
import com.landato.whiteglove.items.TickingItem;
import com.landato.whiteglove.items.Treasure;
import com.landato.whiteglove.main.GameUtils;

import java.util.TreeMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Class to read game data from xml files
 * 
 * 
 */
public class ReadXml {

	/**
	 * index used to create item ID
	 */
	private short idIndex = 0;
	/**
	 * Reference to the document
	 */
	private String src = null;
	/**
	 * Whether the source file is internal or external
	 */
	private boolean external = false;
	/**
	 * Last read "episodes" node
	 */
	NodeList episodes = null;

	/**
	 * Constructor. Loads an internal file
	 * 
	 * @param src
	 *            Source of document
	 */
	public ReadXml(String src) {
		this.src = src;
	}

	/**
	 * Constructor. Loads an external file
	 * 
	 * @param src
	 *            Source of document
	 */
	public ReadXml(String src, boolean ext) {
		this.src = src;
		external = ext;
	}

	/**
	 * Get the "episodes" node. All internal methods rely on this
	 * 
	 * @return list of episodes
	 */
	public NodeList getEpisodes() {
		// The parsed list is cached for the life of this reader, so the file is read only once. If
		// parsing fails, the list stays null, null is returned, and the next call tries again.
		if (episodes != null)
			return episodes;
		// get the factory
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			// do not resolve external entities
			try {
				// Turns off external general and parameter entity resolution. A parser that
				// rejects either feature throws ParserConfigurationException, which is ignored,
				// and parsing goes on with that parser's defaults.
				docBuilderFactory.setFeature(
						"http://xml.org/sax/features/external-general-entities",
						false);
				docBuilderFactory.setFeature(
						"http://xml.org/sax/features/external-parameter-entities",
						false);
			} catch (ParserConfigurationException e) {
				// parser does not support these features
			}
			// Using factory get an instance of document builder
			DocumentBuilder docBuilder = docBuilderFactory
					.newDocumentBuilder();
			// parse using builder to get DOM representation of the XML file
			Document doc = docBuilder.parse(GameUtils.fileManager.getConfig(
					this.src, external));
			// Merges adjacent text nodes so each element holds one text node per run of text.
			doc.getDocumentElement().normalize();
			// Matches "episode" elements at any depth in the document, not only children of the
			// root.
			episodes = doc.getElementsByTagName("episode");
		} catch (SAXParseException err) {
			System.out.println("** Parsing error" + ", line "
					+ err.getLineNumber() + ", uri " + err.getSystemId());
			System.out.println(" " + err.getMessage());
		} catch (SAXException e) {
			// A SAXException may wrap the exception that caused it; the wrapped one is printed
			// when present.
			Exception x = e.getException();
			((x == null) ? e : x).printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return episodes;
	}

	/**
	 * Get a list of all levels defined for an episode
	 * 
	 * @param ep
	 *            Episode number
	 * @return List of levels of the episode
	 */
	public NodeList getLevels(int ep) {
		return getEpisode(ep).getElementsByTagName("level");
	}

	/**
	 * Get an episode element
	 * 
	 * @param episode
	 *            Episodes number
	 * @return Episode element
	 */
	public Element getEpisode(int episode) {
		// search episode
		Element episodeElement = null;
		try {
			// parse the XML DOM tree
			NodeList listOfEpisodes = getEpisodes();
			// iterate through the episodes
			for (int s = 0; s < listOfEpisodes.getLength(); s++) {
				Node episodeNode = listOfEpisodes.item(s);
				// if I get an element
				if (episodeNode.getNodeType() == Node.ELEMENT_NODE) {
					// get episode number
					episodeElement = (Element) episodeNode;
					String num = episodeElement.getAttribute("number");
					if (Short.parseShort(num) == episode)
						return episodeElement;
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return episodeElement;
	}

	/**
	 * Get the levels element
	 * 
	 * @param episode
	 *            Episodes number
	 * @param level
	 *            Level number
	 * @return Level element
	 */
	public Element getLevel(int episode, int level) {
		// search episode
		Element episodeElement = getEpisode(episode);
		// search level
		Element levelElement = null;
		try {
			// parse the XML DOM tree
			NodeList listOfLevels = episodeElement
					.getElementsByTagName("level");
			// iterate through the levels
			for (int s = 0; s < listOfLevels.getLength(); s++) {
				Node levelNode = listOfLevels.item(s);
				// if I get an element
				if (levelNode.getNodeType() == Node.ELEMENT_NODE) {
					// get level number
					levelElement = (Element) levelNode;
					String num = levelElement.getAttribute("number");
					if (Short.parseShort(num) == level)
						return levelElement;
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return levelElement;
	}

	/**
	 * Get the screen element
	 * 
	 * @param episode
	 *            Episode number
	 * @param level
	 *            Level number
	 * @param screen
	 *            Screen number
	 */
	public Element getScreen(int episode, int level, int screen) {
		Element levelElement = getLevel(episode, level);
		Element screenElement = null;
		try {
			NodeList listOfScreens = levelElement
					.getElementsByTagName("screen");
			for (int s = 0; s < listOfScreens.getLength(); s++) {
				Node screensNode = listOfScreens.item(s);
				if (screensNode.getNodeType() == Node.ELEMENT_NODE) {
					String num = ((Element) screensNode).getAttribute("number");
					// The first screen whose number matches is returned. If none matches, or the
					// level has no screens, the result is null.
					if (Short.parseShort(num) == screen) {
						screenElement = (Element) screensNode;
						return screenElement;
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return screenElement;
	}

	/**
	 * Get the list of passages of a screen
	 * 
	 * @param episode
	 *            Episode number
	 * @param level
	 *            Level number
	 * @param screen
	 *            Screen number
	 * @return List of all passages on the screen
	 */
	public Vector<Passage> readPassages(int episode, int level, int screen) {
		Vector<Passage> passages = new Vector<Passage>();
		// A parse error anywhere in the loop ends the read for this screen. Passages added before
		// the error are kept and returned.
		try {
			Element screenElement = getScreen(episode, level, screen);
			NodeList listOfPassages = screenElement
					.getElementsByTagName("passage");
			for (int s = 0; s < listOfPassages.getLength(); s++) {
				Node passageNode = listOfPassages.item(s);
				if (passageNode.getNodeType() == Node.ELEMENT_NODE) {
					Element passageElement = (Element) passageNode;
					// Position and size go through scaleX/scaleY. destScreen is a screen number
					// and is not scaled.
					short x = GameUtils.scaleX(Short.parseShort(passageElement
							.getAttribute("x")));
					short y = GameUtils.scaleY(Short.parseShort(passageElement
							.getAttribute("y")));
					short width = GameUtils.scaleX(Short
							.parseShort(passageElement.getAttribute("width")));
					short height = GameUtils.scaleY(Short
							.parseShort(passageElement.getAttribute("height")));
					short destScreen = Short.parseShort(passageElement
							.getAttribute("destScreen"));
					short destX = GameUtils.scaleX(Short
							.parseShort(passageElement.getAttribute("destX")));
					short destY = GameUtils.scaleY(Short
							.parseShort(passageElement.getAttribute("destY")));
					Coordinates start = new Coordinates(x, y);
					Passage p = new Passage(destScreen, destX, destY,
							idIndex++, start, width, height);
					passages.add(p);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return passages;
	}

	/**
	 * Get a list of sensors on the screen
	 * 
	 * @param episode
	 *            Episode number
	 * @param level
	 *            Level number
	 * @param screen
	 *            Screen number
	 * @return List of all screen sensors
	 */
	public Vector<TickingItem> readSensors(int episode, int level, int screen) {
		Vector<TickingItem> sensors = new Vector<TickingItem>();
		try {
			Element screenElement = getScreen(episode, level, screen);
			// search lasers
			NodeList listOfLasers = screenElement.getElementsByTagName("laser");
			for (int s = 0; s < listOfLasers.getLength(); s++) {
				Node laserNode = listOfLasers.item(s);
				if (laserNode.getNodeType() == Node.ELEMENT_NODE) {
					Element laserElement = (Element) laserNode;
					short x = GameUtils.scaleX(Short.parseShort(laserElement
							.getAttribute("x")));
					short y = GameUtils.scaleY(Short.parseShort(laserElement
							.getAttribute("y")));
					String startAngle = laserElement.getAttribute("startAngle");
					String endAngle = laserElement.getAttribute("endAngle");
					String freq = laserElement.getAttribute("freq");
					String startDelay = laserElement
							.getAttribute("startDelay");
					Coordinates start = new Coordinates(x, y);
					// Angles are stored in degrees and converted to radians, e.g. 90 gives 90 * π
					// / 180 ≈ 1.5708. The item starts facing range.startAngle.
					Arc range = new Arc(
							(float) (Short.parseShort(startAngle) * Math.PI / 180),
							(float) (Short.parseShort(endAngle) * Math.PI / 180));
					// startDelay and freq are plain counts and are not scaled.
					Laser laser = new Laser(range, Short.parseShort(startDelay),
							idIndex++, start, range.startAngle,
							Short.parseShort(freq));
					sensors.add(laser);
				}
			}
			// get cameras
			NodeList listOfCameras = screenElement
					.getElementsByTagName("camera");
			for (int s = 0; s < listOfCameras.getLength(); s++) {
				Node cameraNode = listOfCameras.item(s);
				if (cameraNode.getNodeType() == Node.ELEMENT_NODE) {
					Element cameraElement = (Element) cameraNode;
					short x = GameUtils.scaleX(Short.parseShort(cameraElement
							.getAttribute("x")));
					short y = GameUtils.scaleY(Short.parseShort(cameraElement
							.getAttribute("y")));
					String startAngle = cameraElement
							.getAttribute("startAngle");
					String endAngle = cameraElement.getAttribute("endAngle");
					Coordinates start = new Coordinates(x, y);
					Arc range = new Arc(
							(float) (Short.parseShort(startAngle) * Math.PI / 180),
							(float) (Short.parseShort(endAngle) * Math.PI / 180));
					Camera cam = new Camera(range, idIndex++, start,
							range.startAngle);
					sensors.add(cam);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return sensors;
	}

	/**
	 * Get a list of all existing episodes
	 * 
	 * @return List of episode names, indexed by episode number
	 */
	public TreeMap<Short, String> readEpisodes() {
		TreeMap<Short, String> eps = new TreeMap<Short, String>();
		NodeList episodes = getEpisodes();
		// Has no try/catch, so a missing or non-numeric number attribute throws to the caller. The
		// TreeMap keeps episodes sorted by number. A duplicate number keeps the last name read.
		for (int s = 0; s < episodes.getLength(); s++) {
			Node episodeNode = episodes.item(s);
			if (episodeNode.getNodeType() == Node.ELEMENT_NODE) {
				Element episodeElement = (Element) episodeNode;
				eps.put(
						Short.parseShort(episodeElement
								.getAttribute("number")),
						episodeElement.getAttribute("name"));
			}
		}
		return eps;
	}

	/**
	 * Get a list of all levels on an episodes
	 * 
	 * @param episode
	 *            Episode number
	 * @return List of all levels on the passed episode, indexed by level number
	 */
	public TreeMap<Short, String> readLevels(int episode) {
		TreeMap<Short, String> lvl = new TreeMap<Short, String>();
		NodeList levels = getLevels(episode);
		for (int s = 0; s < levels.getLength(); s++) {
			Node levelNode = levels.item(s);
			if (levelNode.getNodeType() == Node.ELEMENT_NODE) {
				Element levelElement = (Element) levelNode;
				// Same rules as readEpisodes: sorted by level number, and the last name wins on
				// duplicates.
				lvl.put(
						Short.parseShort(levelElement.getAttribute("number")),
						levelElement.getAttribute("name"));
			}
		}
		return lvl;
	}

	/**
	 * Reads a level data
	 * 
	 * @param episode
	 *            Episode number
	 * @param lvl
	 *            Level number
	 * @return Level object
	 */
	public Level readLevel(int episode, int lvl) {
		Level level = new Level();
		Element levelElement = getLevel(episode, lvl);
		level.tagLine = levelElement.getAttribute("tagLine");
		level.description = levelElement.getAttribute("desc");
		level.epilogue = levelElement.getAttribute("epilogue");
		level.name = levelElement.getAttribute("name");
		level.number = Short.parseShort(levelElement.getAttribute("number"));
		level.episode = (short) episode;
		// check whether player can hit guards
		String tmp = levelElement.getAttribute("canHit");
		// DOM getAttribute returns "" for a missing attribute, not null. A missing canHit
		// therefore still sets false.
		if (tmp != null) {
			level.canHit = Boolean.parseBoolean(tmp);
		}
		// load guards sheet
		String sheetImage = levelElement.getAttribute("guardSheet");
		// Sprite sheets are set statically, so loading another level replaces them for every guard
		// and thief.
		Guard.setSheet(sheetImage);
		// load thief sheets
		String sheetDarkImage = levelElement.getAttribute("thiefDarkSheet");
		sheetImage = levelElement.getAttribute("thiefClearSheet");
		Thief.setSheet(sheetImage, sheetDarkImage);

		NodeList listOfScreens = levelElement.getElementsByTagName("screen");
		for (int s = 0; s < listOfScreens.getLength(); s++) {
			String num = ((Element) listOfScreens.item(s))
					.getAttribute("number");
			short scr = Short.parseShort(num);

			// Looks the screen up again by its number. When two screens share a number, both
			// passes get the first one, and the map keeps a single entry. Each read method below
			// also walks episode, level and screen again from the root.
			Element screenElement = getScreen(episode, lvl, scr);
			// read screen image names
			Screen screen = new Screen();
			screen.background = screenElement.getAttribute("background");
			screen.foreground = screenElement.getAttribute("foreground");
			// an empty foreground means there is none
			if (screen.foreground != null && screen.foreground.equals("")) {
				screen.foreground = null;
			}

			screen.mask = screenElement.getAttribute("mask");
			screen.number = Short
					.parseShort(screenElement.getAttribute("number"));
			// load guards
			screen.guards = readGuards(episode, lvl, scr);
			// load sensors
			screen.sensors = readSensors(episode, lvl, scr);
			// load static items - doors/panels/treasure
			screen.staticItems = readStaticItems(episode, lvl, scr);
			// load passages
			screen.passages = readPassages(episode, lvl, scr);
			// load range activated events
			screen.rangeEvents = readEvents(screenElement);
			// load animated items
			Vector<AnimationItem> animations = readAnimationItem(screenElement);
			if (animations.size() > 0) {
				int ind = 0;
				while (ind < animations.size()) {
					AnimationItem anim = animations.get(ind);
					// Items named "start" and "end" are taken out of the general list. When
					// several share a name, the last one wins. Only the start animation is
					// switched on here.
					if (anim.name.equals("start")) {
						screen.startAnimation = animations.remove(ind);
						screen.startAnimation.active = true;
						// I removed an element - keep ind
						ind--;
					} else if (anim.name.equals("end")) {
						screen.endAnimation = animations.remove(ind);
						ind--;
					}
					ind++;
				}
			}
			screen.animationItems = animations;

			// load dark screens
			tmp = screenElement.getAttribute("dark");
			if (tmp != null) {
				screen.dark = Boolean.parseBoolean(tmp);
			}
			// Keyed by screen number, so a duplicate number replaces the earlier screen.
			level.screens.put(screen.number, screen);
		}
		return level;
	}

	/**
	 * Reads all guards on a Screen
	 * 
	 * @param episode
	 *            Episode number
	 * @param level
	 *            Level number
	 * @param screen
	 *            Screen number
	 * @return List of guards on the screen
	 */
	public Vector<Guard> readGuards(int episode, int level, int screen) {
		Vector<Guard> guards = new Vector<Guard>();
		try {
			Element screenElement = getScreen(episode, level, screen);
			NodeList listOfGuards = screenElement.getElementsByTagName("guard");
			for (int s = 0; s < listOfGuards.getLength(); s++) {
				Node guardNode = listOfGuards.item(s);
				if (guardNode.getNodeType() == Node.ELEMENT_NODE) {
					Element guardElement = (Element) guardNode;
					NodeList listOfWaypoints = guardElement
							.getElementsByTagName("waypoint");
					Vector<Coordinates> waypoints = new Vector<Coordinates>();
					for (int i = 0; i < listOfWaypoints.getLength(); i++) {
						Node waypoint = listOfWaypoints.item(i);
						// getNamedItem returns null for a missing x or y, so the call throws. That
						// ends guard loading for the screen; guards already added are kept.
						short x = GameUtils.scaleX(Short.parseShort(waypoint
								.getAttributes().getNamedItem("x")
								.getNodeValue()));
						short y = GameUtils.scaleY(Short.parseShort(waypoint
								.getAttributes().getNamedItem("y")
								.getNodeValue()));
						waypoints.add(new Coordinates(x, y));
					}
					// A guard needs at least one waypoint. With none, get(0) throws and the guards
					// after it are skipped.
					Coordinates orig = waypoints.get(0).copy();
					Guard guard = new Guard(idIndex++, orig, waypoints);
					guards.add(guard);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return guards;
	}

	/**
	 * Read all static items - Doors, panels and treasure
	 * 
	 * @param episode
	 *            Episode number
	 * @param level
	 *            Level number
	 * @param screen
	 *            Screen number
	 * @return All static items on the screen
	 */
	public Vector<Item> readStaticItems(int episode, int level, int screen) {
		Vector<Item> staticItems = new Vector<Item>();
		try {
			Element screenElement = getScreen(episode, level, screen);
			// search doors
			NodeList listOfDoors = screenElement.getElementsByTagName("door");
			for (int s = 0; s < listOfDoors.getLength(); s++) {
				Node doorNode = listOfDoors.item(s);
				if (doorNode.getNodeType() == Node.ELEMENT_NODE) {
					Element doorElement = (Element) doorNode;
					short x = GameUtils.scaleX(Short.parseShort(doorElement
							.getAttribute("x")));
					short y = GameUtils.scaleY(Short.parseShort(doorElement
							.getAttribute("y")));
					String angle = doorElement.getAttribute("angle");
					String unlocking = doorElement.getAttribute("unlocking");
					short width = GameUtils.scaleX(Short
							.parseShort(doorElement.getAttribute("width")));
					short height = GameUtils
							.scaleY(Short.parseShort(doorElement
									.getAttribute("height")));
					Coordinates start = new Coordinates(x, y);

					// parseBoolean yields true only for "true", ignoring case. Any other or
					// missing value gives false.
					Door door = new Door(Boolean.parseBoolean(unlocking),
							idIndex++, start,
							(float) (Short.parseShort(angle) * Math.PI / 180),
							width, height);
					staticItems.add(door);
				}
			}

			// search panels
			NodeList listOfPanels = screenElement
					.getElementsByTagName("panel");
			for (int s = 0; s < listOfPanels.getLength(); s++) {
				Node panelNode = listOfPanels.item(s);
				if (panelNode.getNodeType() == Node.ELEMENT_NODE) {
					Element panelElement = (Element) panelNode;
					short x = GameUtils.scaleX(Short.parseShort(panelElement
							.getAttribute("x")));
					short y = GameUtils.scaleY(Short.parseShort(panelElement
							.getAttribute("y")));
					String angle = panelElement.getAttribute("angle");
					String forDoors = panelElement.getAttribute("forDoors");
					short width = GameUtils.scaleX(Short
							.parseShort(panelElement.getAttribute("width")));
					short height = GameUtils.scaleY(Short
							.parseShort(panelElement.getAttribute("height")));
					Coordinates start = new Coordinates(x, y);

					Panel panel = new Panel(Boolean.parseBoolean(forDoors),
							idIndex++, start, (float) (Short
									.parseShort(angle) * Math.PI / 180), width,
							height);
					staticItems.add(panel);
				}
			}

			// search treasure
			NodeList list = screenElement.getElementsByTagName("treasure");
			// Only the first treasure element on a screen is read; any others are ignored.
			if (list.getLength() > 0) {
				Node treasureNode = list.item(0);
				if (treasureNode.getNodeType() == Node.ELEMENT_NODE) {
					Element treasureElement = (Element) treasureNode;
					short x = GameUtils.scaleX(Short
							.parseShort(treasureElement.getAttribute("x")));
					short y = GameUtils.scaleY(Short
							.parseShort(treasureElement.getAttribute("y")));
					String type = treasureElement.getAttribute("type");
					String message = treasureElement.getAttribute("message");
					String image = treasureElement.getAttribute("image");
					// A missing or empty image is passed on as null.
					if (image.equals(""))
						image = null;
					Coordinates start = new Coordinates(x, y);

					Treasure t = new Treasure(type, idIndex++, start, message,
							image);
					staticItems.add(t);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return staticItems;
	}

	/**
	 * Read all range activated events on a screen
	 * 
	 * @param scr
	 *            Element object representing the screen
	 * @return All range events on the screen
	 */
	private Vector<RangeActivatedEvent> readEvents(Element scr) {
		Vector<RangeActivatedEvent> events = new Vector<RangeActivatedEvent>();
		// search events
		NodeList listOfEvents = scr.getElementsByTagName("rangeEvent");
		for (int s = 0; s < listOfEvents.getLength(); s++) {
			Node eventNode = listOfEvents.item(s);
			if (eventNode.getNodeType() == Node.ELEMENT_NODE) {
				Element eventElement = (Element) eventNode;
				short x = GameUtils.scaleX(Short.parseShort(eventElement
						.getAttribute("x")));
				short y = GameUtils.scaleY(Short.parseShort(eventElement
						.getAttribute("y")));
				// A range is a radius rather than a length along one axis, so it uses
				// scaleGeneral.
				short range = GameUtils.scaleGeneral(Short
						.parseShort(eventElement.getAttribute("range")));
				String text = eventElement.getAttribute("text");
				String sound = eventElement.getAttribute("sound");
				String startAnimation = eventElement
						.getAttribute("startAnimation");
				String stopAnimation = eventElement
						.getAttribute("stopAnimation");
				Coordinates start = new Coordinates(x, y);
				RangeActivatedEvent evt = new RangeActivatedEvent(text,
						startAnimation, stopAnimation, sound, start, range);
				events.add(evt);
			}
		}
		return events;
	}

	/**
	 * Read all animation items on a screen
	 * 
	 * @param src
	 *            Element object representing the screen
	 * @return All animation items on the screen
	 */
	private Vector<AnimationItem> readAnimationItem(Element src) {
		Vector<AnimationItem> anims = new Vector<AnimationItem>();
		// search animation items
		NodeList listOfAnims = src.getElementsByTagName("animationItem");
		for (int s = 0; s < listOfAnims.getLength(); s++) {
			Node animNode = listOfAnims.item(s);
			if (animNode.getNodeType() == Node.ELEMENT_NODE) {
				Element animElement = (Element) animNode;
				// speed is not scaled.
				short speed = Short.parseShort(animElement
						.getAttribute("speed"));
				short width = Short
						.parseShort(animElement.getAttribute("width"));
				short height = Short
						.parseShort(animElement.getAttribute("height"));
				boolean keepRatio = Boolean.parseBoolean(animElement
						.getAttribute("keepRatio"));
				if (GameUtils.isScaled) {
					// When scaling applies, keepRatio sets height to the scaled width and ignores
					// the height attribute. Without scaling, both values are used as written.
					if (keepRatio) {
						width = GameUtils.scaleX(width);
						height = width;
					} else {
						width = GameUtils.scaleX(width);
						height = GameUtils.scaleY(height);
					}
				}
				String image = animElement.getAttribute("image");
				String name = animElement.getAttribute("name");
				boolean endsOn = Boolean.parseBoolean(animElement
						.getAttribute("endsOn"));
				boolean startsOn = Boolean.parseBoolean(animElement
						.getAttribute("startsOn"));
				boolean keepAnimating = Boolean.parseBoolean(animElement
						.getAttribute("keepAnimating"));
				String angle = animElement.getAttribute("startAngle");
				// A missing startAngle counts as 0 degrees.
				if (angle.equals(""))
					angle = "0";

				Vector<Coordinates> waypoints = new Vector<Coordinates>();
				NodeList listOfWaypoints = animElement
						.getElementsByTagName("waypoint");
				for (int i = 0; i < listOfWaypoints.getLength(); i++) {
					Node waypoint = listOfWaypoints.item(i);
					short x = Short.parseShort(waypoint.getAttributes()
							.getNamedItem("x").getNodeValue());
					short y = Short.parseShort(waypoint.getAttributes()
							.getNamedItem("y").getNodeValue());
					// A waypoint with x equal to -1 keeps both values unscaled, so -1 survives
					// scaling.
					if (x != -1) {
						x = GameUtils.scaleX(x);
						y = GameUtils.scaleY(y);
					}
					waypoints.add(new Coordinates(x, y));
				}
				// Needs at least one waypoint. The start position is the same Coordinates object
				// as the first waypoint.
				AnimationItem animationItem = new AnimationItem(idIndex++,
						waypoints.get(0), width, height, name,
						(float) (Short.parseShort(angle) * Math.PI / 180),
						waypoints, speed, image, keepRatio, startsOn, endsOn,
						keepAnimating);
				anims.add(animationItem);
			}
		}
		return anims;
	}
}
