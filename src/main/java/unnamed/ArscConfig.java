/*
 * Reads one configuration block through BinaryReader in three parts: a short header whose entry
 * count sizes the offset table, a qualifier record of variable length, and then the offset table
 * with one ArscEntry for each slot in use. The qualifier fields go to ConfigQualifierFormatter,
 * and its string, less a leading dash, becomes the name. getPath appends that name to the owner's
 * path. Children are kept in the order they are read and are reached by index through size and
 * getChild.
 */
package unnamed;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses a configuration header followed by an offset table, then reads one ArscEntry for each
 * offset that is in use.
 */
public final class ArscConfig {
	private List children=new ArrayList();
	private String name;
	Folder owner;
	
	public ArscConfig(BinaryReader reader, Folder owner) throws IOException {
		this.owner=owner;
		// The reader must sit at the start of this block. Ten header bytes are skipped before the
		// entry count and four more after it.
		reader.skipBytes(2);
		reader.skipInt();
		reader.skipInt();
		
		// entryCount is also the length of the offset table that is read after the qualifiers.
		int entryCount = reader.readInt();
		
		reader.skipInt();
		
		int confSize=reader.readInt(); //config size
		
		// confSize counts its own 4 bytes, so the fields read up to sdkVersion and its 2 padding
		// bytes total 28. Each later threshold (32, 36, 38) adds exactly the bytes of the block it
		// guards.
		if(confSize<28)throw new IOException("Config size < 28");
		
		
		short density;
		short screenHeight,sdkVersion,smallestScreenWidthDp=0,screenWidthDp=0,screenHeightDp=0,localeScript=0;
		short mcc,mnc;
		char[]	language,country;
		byte	orientation,touchscreen,keyboard,navigation,inputFlags,screenLayout=0,uiMode=0;
		short screenWidth;
		boolean hasIssues=false;
		mcc=reader.readShort();
		mnc=reader.readShort();
		
		language=new char[]{(char)reader.readByte(),(char)reader.readByte()};
		country=new char[]{(char)reader.readByte(),(char)reader.readByte()};
		orientation=reader.readByte();
		touchscreen=reader.readByte();
		density=reader.readShort();
		keyboard=reader.readByte();
		navigation=reader.readByte();
		inputFlags=reader.readByte();
		reader.skipBytes(1); 
		
		screenWidth=reader.readShort();
		screenHeight=reader.readShort();
		sdkVersion=reader.readShort();
		reader.skipBytes(2);

		if(confSize>=32){
			screenLayout=reader.readByte();
			uiMode=reader.readByte();
			smallestScreenWidthDp=reader.readShort();
		}
		
		if(confSize>=36){
			screenWidthDp=reader.readShort();
			screenHeightDp=reader.readShort();
		}
		
		if(confSize>=38){
			// The 2 bytes are always consumed; localeScript keeps them only when sdkVersion
			// is at least 17 and the package name is not "com.htc"; otherwise it stays 0.
			if(sdkVersion>=17 && !owner.header.getPackageName().equalsIgnoreCase("com.htc"))
				localeScript=reader.readShort();
			else reader.skipShort();
		}
		
		
		// Bytes past the 38 known ones are read so that the reader lands on the offset table. For
		// example, a confSize of 52 leaves 14 bytes. Any non-zero byte among them sets hasIssues.
		// Below 38 the difference is negative and nothing more is read.
		confSize-=38;
		if(confSize>0){
			byte[] buf=new byte[confSize];
			reader.readFully(buf);
			if(new BigInteger(1,buf).equals(BigInteger.ZERO)==false)hasIssues=true;
		}
		
		ConfigQualifierFormatter fm=new ConfigQualifierFormatter(
				mcc,mnc,
				language,country,localeScript,
				orientation,touchscreen,
				density,
				keyboard,navigation, inputFlags,
				screenWidth,
				screenHeight,sdkVersion,
				screenLayout,uiMode,
				smallestScreenWidthDp,
				screenWidthDp,screenHeightDp,
				hasIssues);
		name=fm.toString();
		// A leading dash from the formatter is dropped, so "-abc" becomes "abc".
		if(name.startsWith("-")){
			name=name.substring(1);
		}
		
		// An offset of -1 marks an empty slot. Entries are read one after another in table order,
		// and the offset values are not used to seek. For offsets {0,-1,16}, two entries are read
		// and getChild(1) is the entry for the third slot.
		int []offsets=reader.readIntArray(entryCount);
		for(int i=0;i<offsets.length;i++){
			if(offsets[i]!=-1){
				children.add(new ArscEntry(reader, this));
			}
		}
	}

	public int size() {
		return children.size();
	}

	public ArscEntry getChild(int i) {
		return (ArscEntry) children.get(i);
	}

	public String getName() {
		return name;
	}
	public StringBuffer getPath(){
		return owner.getPath().append("/").append(name);
	}
}
