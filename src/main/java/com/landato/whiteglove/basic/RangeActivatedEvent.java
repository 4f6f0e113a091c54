package com.landato.whiteglove.basic;

import com.landato.whiteglove.items.AnimationItem;
import com.landato.whiteglove.main.GameUtils;

/** This class represents an event that should be triggered when the player is within a given range
 */

public class RangeActivatedEvent {
	public Coordinates position;
	public short range;
	public boolean done = false;
	String text;
	String startAnimation;
	String stopAnimation;
	String soundSrc;
 
	public RangeActivatedEvent(String text, String startAnimation, String stopAnimation, String sound, Coordinates position, short range){
		this.text = text; 
		this.startAnimation = startAnimation;
		this.stopAnimation = stopAnimation;
		this.position = position;
		this. range = range;
		soundSrc = sound;
	}
	
	/** If player is in range does the event actions if not already done
	 * @param pos player's position
	 */
	public void checkRangeAndGo(Coordinates pos){
		// The event is one-shot and fires at most once.
		if(done) return;
		// The comparison is strict, so standing exactly at range does not fire the event.
		if(GameUtils.directDistance(pos, position)  < range){
			
			// A null or empty string skips that action.
			if(soundSrc != null && !soundSrc.equals("")) GameUtils.sound.extraFx(soundSrc);
			if(text != null && !text.equals("")) GameUtils.context.player.setTagLine(text);
			
			if(startAnimation != null && !startAnimation.equals("")){
				AnimationItem anim = getAnimation(startAnimation);
				if(anim != null) anim.active = true;
			}
			
			if(stopAnimation != null && !stopAnimation.equals("")){
				AnimationItem anim = getAnimation(stopAnimation);
				// Stopping also clears the start, end and current on flags, not only active.
				if(anim != null){ anim.active = false; anim.endsOn = false; anim.startsOn= false; anim.nowOn= false;}
			}
			
			// done is set even when a named animation was not found, so the event never retries.
			done = true;	
		}
	}
	
	/**
	 * Linear search by name. The first match wins, and null is returned when none matches.
	 */
	private AnimationItem getAnimation(String name){
		AnimationItem anim;
		for (int ind = 0; ind < GameUtils.context.animationItems.size(); ind++) {
			anim = GameUtils.context.animationItems.get(ind);
			if(anim.name.equals(name)) return anim;
		}
		
		return null;
	}
}
