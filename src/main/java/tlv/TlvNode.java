package tlv;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import util.ObfuscatedUtils;

/**
 * TLV node class.
 */
public class TlvNode {

	public byte[] tag;
	public byte[] value;
	// Record form (tlv2.BerTlvUtils.parseTlvList): tag class bits and the joined content bytes
	public byte tagClass;
	public byte[] content;

	// Members for the tree structure
	public ArrayList children;
	

	/**
	 * Adds a TLV node as a child into this TLV node.
	 * @param node TLV node to add.
	 */
	public final void addChild(final TlvNode node) {

		// The list is created even for a null node, so adding null still makes encode write
		// (empty) children instead of this node's value.
		if (children == null) {

			// Create children ArrayList
			children = new ArrayList();
		}

		// Add to Array List if specified node is not null
		if (node != null) {

			children.add(node);
		}
	}


	/**
	 * Searches this node and its sub-nodes (at any depth) for one with a particular tag.
	 * @param tag_blob Tag to find.
	 * @return TLV node object with specified tag, null if not found.
	 */
	public final TlvNode findByTag(final byte[] tag_blob) {

		TlvNode  node;


		// No tag given
		if (tag_blob == null) {

			return null;
		}

		// Hey, is it me?
		if (tag != null && Arrays.equals(tag, tag_blob)) {

			return this;
		}

		// No children?
		if (children == null) {

			return null;
		}

		// Search sub-nodes
		for (int i=0; i < children.size(); ++i) {

			node = (TlvNode)children.get(i);

			if (node == null) {

				continue;
			}

			node = node.findByTag(tag_blob);

			if (node != null) {

				// Node found!
				return node;
			}
		}

		// Not found
		return null;
	}


	/**
	 * Searches this node and its sub-nodes (at any depth) for one with a particular tag.
	 * @param tag_blob Tag to find.
	 * @return TLV node object with specified tag, null if not found.
	 */
	public final TlvNode findByTagString(final String tag_blob) {

		final byte[]  tlv_tag;

		
		// Decode tag
		tlv_tag = ObfuscatedUtils.hexToBytes(tag_blob);
		
		// If decoding yields null, findByTag returns null.
		return findByTag(tlv_tag);
	}
	
	
	/**
	 * Searches children for one with a particular tag. Will go to any depth.
	 * @param tag_blob Tag to find.
	 * @return TLV sub-node object with specified tag, null if not found.
	 */
	public final TlvNode searchByTagString(final String tag_blob) {

		final byte[] tlv_tag;
		TlvNode node;
		

		// Decode tag
		tlv_tag = ObfuscatedUtils.hexToBytes(tag_blob);

		// No tag decoded
		if (tlv_tag == null) {

			return null;
		}

		// No children?
		if (children == null) {

			return null;
		}

		// Loop through children to find out
		for (int i=0; i < children.size(); ++i) {

			node = (TlvNode)children.get(i);

			if (node == null) {

				continue;
			}

			node = node.findByTag(tlv_tag);

			if (node != null) {

				// Node found!
				return node;
			}
		}

		// Not found
		return null;
	}

	
	/**
	 * Encodes a tree of TLV objects as a BER-TLV bloc.
	 * @return BER-TLV bloc of the sub-nodes, a copy of the value for a leaf node, null if there is neither.
	 */
	public final byte[] encode() {

		TlvNode node;
		byte[] alv;
		byte[] alv_len;
		ByteArrayOutputStream out;
		ByteArrayOutputStream nodeOut;
		byte[] inner;

		// Has sub-nodes ?
		if (children != null) {

			out = new ByteArrayOutputStream();

			// Loop on sub-nodes
			for (int i=0; i < children.size(); ++i) {

				// addChild keeps null nodes out of this list; a null entry would throw here.
				node = (TlvNode)children.get(i);

				// Encode sub-node
				inner = node.encode();
			   
				// Encode length
				alv_len = ObfuscatedUtils.encodeBerLength((inner != null) ? inner.length : 0);

				// Tag, length and value of this sub-node
				nodeOut = new ByteArrayOutputStream();

				try {

					// For a child with tag 5A and a 3-byte value this writes 5A 03 and then the
					// three bytes, with a short-form BER length. A child with a null tag throws
					// here, and the exception is swallowed, so nothing is written for it.
					nodeOut.write(node.tag);
					nodeOut.write(alv_len);

					if (inner != null) {

						nodeOut.write(inner, 0, inner.length);
					}

				} catch (final Exception e) {

					// No Op
				}

				alv = nodeOut.toByteArray();

				// Add to final data bloc
				if (alv != null) {

					out.write(alv, 0, alv.length);
				}			   
			}

			// An empty child list yields an empty array, not null.
			return out.toByteArray();

		} else {

			// Leaf node
			if (value != null) {

				// A copy is returned so callers cannot alter the stored value.
				return value.clone();

			} else {

				// No data (no sub-nodes and no value)
				return null;
			}
		}
	}


	public TlvNode() { }
	

	public TlvNode(final byte[] tag_blob, final byte[] value_blob) {

		setTagAndValue(tag_blob, value_blob);
	}


	public TlvNode(final byte tag_byte, final byte value_byte) {

		byte[] tlv_tag;
		byte[] tlv_value;

		tlv_tag = new byte[1];
		tlv_tag[0] = tag_byte;
		
		tlv_value = new byte[1];
		tlv_value[0] = value_byte;
		
		setTagAndValue(tlv_tag, tlv_value);
	}


	public TlvNode(final byte tag_byte) {

		byte[] tlv_tag;

		tlv_tag = new byte[1];
		tlv_tag[0] = tag_byte;
		
		setTagAndValue(tlv_tag, null);
	}


	public TlvNode(final byte tag_byte, final byte[] value_blob) {

		byte[] tlv_tag;

		tlv_tag = new byte[1];
		tlv_tag[0] = tag_byte;
		
		setTagAndValue(tlv_tag, value_blob);
	}
	
	
	/**
	 * Sets or resets tag and value of a TLV node.
	 * @param tag_blob Tag. Can be null.
	 * @param value_blob Value. Can be null.
	 */
	public final void setTagAndValue(final byte[] tag_blob, final byte[] value_blob) {

		// Clearing children turns this node back into a leaf, so encode returns its value.
		tag = null;
		value = null;
		children = null;
		
		// Deep copy only if non-null
		if (tag_blob != null) {

			// Copies keep later changes to the caller's arrays from reaching this node.
			tag = tag_blob.clone();
		}
		
		if (value_blob != null) {

			value = value_blob.clone();
		}
	}
}
